/*
 * Receives the result of binding an external user in BindExternalUserActivity. On success, the
 * client data is serialized to JSON with Gson and returned to the caller as the "client" extra
 * with RESULT_OK, and then the activity finishes. On failure, the loading dialog is closed and the
 * error is reported in one of three ways: a toast with the ErrorMessages text, a toast with a
 * fixed string, or an error dialog. The error code and HTTP status decide which one.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import errors.ErrorMessages;
import mibevel.client.api.ClientDataCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class BindClientCallback implements ClientDataCallback {
    final BindExternalUserActivity activity;

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.activity.dismissLoadingDialog();
        // A negative error code is reported by a long toast with the text resolved by
        // ErrorMessages, and the HTTP status is not examined.
        if (error.getCode().intValue() < 0) {
            Toast.makeText(activity, ErrorMessages.getMessage(activity, error), Toast.LENGTH_LONG).show();
            return;
        }
        int httpCode = error.getHttpCode();
        // Only HTTP 400 is reported here. Any other status with a non-negative code just closes
        // the loading dialog.
        if (httpCode == 400) {
            // A 400 with no message falls back to the error_leave_waitlist string; a 400 with a
            // message shows the server's text in an error dialog.
            if (TextUtils.isEmpty(error.getMessage())) {
                Toast.makeText(this.activity, R.string.error_leave_waitlist, Toast.LENGTH_LONG).show();
                return;
            }
            MibevelDialog mibevelDialog = new MibevelDialog(this.activity, MibevelDialog.Type.ERROR);
            mibevelDialog.setTitle(R.string.title_dialog_leave_waitlist);
            mibevelDialog.setMessageText(error.getMessage());
            mibevelDialog.setPositiveButtonTextRes(R.string.ok);
            mibevelDialog.show();
        }
    }

    @Override
    public final void onClientDataLoaded(@NotNull ClientData clientData) {
        // The keyboard is hidden from the PIN field before the activity is closed.
        MibevelUtils.hideSoftKeyboard(this.activity, this.activity.pinInput);
        this.activity.dismissLoadingDialog();
        Intent intent = new Intent();
        // The extra holds JSON text, so the receiver reads it as a String and parses it back into
        // ClientData.
        intent.putExtra("client", new Gson().toJson(clientData));
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    BindClientCallback(BindExternalUserActivity bindExternalUserActivity) {
        this.activity = bindExternalUserActivity;
    }
}
