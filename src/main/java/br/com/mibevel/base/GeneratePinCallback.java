/*
 * Reports the outcome of a PIN request from BindExternalUserActivity with long toasts, closing the
 * loading dialog first in both cases.
 */
package br.com.mibevel.base;

import android.widget.Toast;

import br.com.mibevel.provider.model.MibevelError;
import errors.ErrorMessages;
import mibevel.client.api.PinSentCallback;

import org.jetbrains.annotations.NotNull;

final class GeneratePinCallback implements PinSentCallback {
    final BindExternalUserActivity activity;

    @Override
    public final void returnSuccess(@NotNull String successMessage) {
        this.activity.dismissLoadingDialog();
        // A null or empty server message falls back to the msg_pin_generated string resource;
        // otherwise the server's text is shown as is.
        if (successMessage == null || successMessage.isEmpty()) {
            Toast.makeText(this.activity, R.string.msg_pin_generated, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity, successMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.activity.dismissLoadingDialog();
        // Errors use the text resolved by ErrorMessages for this activity.
        Toast.makeText(activity, ErrorMessages.getMessage(activity, error), Toast.LENGTH_LONG).show();
    }

    GeneratePinCallback(BindExternalUserActivity bindExternalUserActivity) {
        this.activity = bindExternalUserActivity;
    }
}
