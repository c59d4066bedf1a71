/*
 * Receives the result of a client-data request for LoginActivity. A validated client is passed to
 * setClient along with whether login is required. An unvalidated client is sent as JSON to
 * ConfirmClientActivity for confirmation. An error closes the loading dialog and shows an error
 * dialog.
 */
package br.com.mibevel.base;

import android.content.Intent;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.base.LoginUtils;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import mibevel.client.api.ClientDataCallback;

import com.google.gson.Gson;

import errors.ErrorMessages;

import org.jetbrains.annotations.NotNull;

final class LoginResultListener implements ClientDataCallback {

    final LoginActivity loginActivity;

    @Override
    public final void onClientDataLoaded(@NotNull final ClientData clientData) {
        // Returning here skips the confirmation screen.
        if (clientData.isValidated()) {
            this.loginActivity.setClient(clientData, LoginUtils.INSTANCE.requiredLogin());
            return;
        }
        final int default_result = LoginActivity.DEFAULT_RESULT;
        loginActivity.getClass();
        // Gson serialises the whole ClientData into the clientData extra, and
        // SP_CONFIRM_FROM_LOGIN marks that the confirmation was started from login.
        Intent intent = new Intent(loginActivity.getApplicationContext(), ConfirmClientActivity.class);
        intent.putExtra("SP_CONFIRM_FROM_LOGIN", true);
        intent.putExtra("clientData", new Gson().toJson(clientData));
        loginActivity.dismissLoadingDialog();
        // The loading dialog is dismissed before leaving, and request code 93 identifies this
        // confirmation in the activity's result handling.
        loginActivity.startActivityForResult(intent, 93);
    }

    @Override
    public final void returnError(@NotNull final MibevelError mibevelError) {
        loginActivity.dismissLoadingDialog();
        // The error text is mapped from the MibevelError and shown in an error dialog.
        final String error = ErrorMessages.getMessage(loginActivity, mibevelError);

        final int retorno_login = LoginActivity.DEFAULT_RESULT;
        loginActivity.getClass();
        MibevelDialog dialog = new MibevelDialog(loginActivity, MibevelDialog.Type.ERROR);
        dialog.setTitle(R.string.bf_generic_login_error_title);
        dialog.setMessageText(error);
        dialog.setPositiveButtonTextRes(R.string.bf_generic_ok_button);
        dialog.show();
    }

    LoginResultListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
