/*
 * Handles the reply to a request that resends the login PIN for LoginPinActivity. Success
 * re-enables the PIN fields, focuses the PIN input and shows a long toast. Failure disables those
 * fields and reports the error in a dialog for HTTP 400 or in a short toast for any other code.
 */
package br.com.mibevel.base;

import android.widget.Toast;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import errors.ErrorMessages;
import mibevel.client.api.PinSentCallback;

import org.jetbrains.annotations.NotNull;

final class LoginPinResultHandler implements PinSentCallback {

	final LoginPinActivity activity;

	LoginPinResultHandler(LoginPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void returnSuccess(@NotNull String action) {
		activity.dismissLoadingDialog();
		LoginPinActivity.setPinFieldsEnabled(activity, Boolean.TRUE);
		activity.pinInput.requestFocus();
		Toast.makeText(activity.getApplicationContext(), activity.getContext().getString(R.string.new_code_successfully_sent), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void returnError(@NotNull MibevelError error) {
		activity.dismissLoadingDialog();
		// The fields are disabled on every error, whatever its code.
		LoginPinActivity.setPinFieldsEnabled(activity, Boolean.FALSE);
		if (error.getHttpCode() == 400) {
			MibevelDialog dialog = new MibevelDialog(activity, MibevelDialog.Type.ERROR);
			dialog.setTitle(R.string.text_error);
			// Unlike LoginPinClientHandler, this 400 dialog shows the error's own message instead
			// of a fixed string resource.
			dialog.setMessageText(error.getMessage());
			dialog.setPositiveButtonTextRes(R.string.private_try_again);
			dialog.show();
		} 
		else Toast.makeText(activity, ErrorMessages.format(activity, error), Toast.LENGTH_SHORT).show();
	}
}
