/*
 * Handles the reply to a password change from ChangePasswordActivity. On success, it closes the
 * loading dialog and stores the returned client data through ClientUtils. It also records a
 * "password_changed" analytics event and shows a success dialog whose positive button closes both
 * the dialog and the activity. On error, it shows a short toast with the text from ErrorMessages.
 */
package br.com.mibevel.base;

import android.widget.Toast;

import analytics.AnalyticsHub;
import mibevel.client.api.ClientDataCallback;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import errors.ErrorMessages;

import org.jetbrains.annotations.NotNull;

final class ChangePasswordCallback implements ClientDataCallback {
    final ChangePasswordActivity activity;

    @Override
    public final void onClientDataLoaded(@NotNull ClientData clientData) {
        this.activity.dismissLoadingDialog();
        ClientUtils.save(clientData);
        AnalyticsHub.trackEvent("password_changed");
        int requestCode = ChangePasswordActivity.NO_RESULT;
        MibevelDialog mibevelDialog = new MibevelDialog(activity, MibevelDialog.Type.SUCCESS);
        mibevelDialog.setTitle(R.string.change_password_success_title);
        // The listener receives the dialog itself, so one click can dismiss the dialog before the
        // activity is finished.
        mibevelDialog.setPositiveButtonListener(new PasswordChangedClickListener(this.activity, mibevelDialog));
        mibevelDialog.show();
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.activity.dismissLoadingDialog();
        Toast.makeText(activity, ErrorMessages.getMessage(activity, error), Toast.LENGTH_SHORT).show();
    }

    ChangePasswordCallback(ChangePasswordActivity changePasswordActivity) {
        this.activity = changePasswordActivity;
    }
}
