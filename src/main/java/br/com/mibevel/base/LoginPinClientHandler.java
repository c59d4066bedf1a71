/*
 * Receives the outcome of a client-data request on behalf of LoginPinActivity. On success it
 * serializes the ClientData to JSON with Gson, returns it under the "client" extra with RESULT_OK
 * and closes the activity. On failure it hides the loading dialog and shows either an error dialog
 * for HTTP 400 or a short toast.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import com.google.gson.Gson;

import errors.ErrorMessages;
import mibevel.client.api.ClientDataCallback;

import org.jetbrains.annotations.NotNull;

final class LoginPinClientHandler implements ClientDataCallback {

	final LoginPinActivity activity;

	LoginPinClientHandler(LoginPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClientDataLoaded(@NotNull ClientData clientData) {
		Intent data = new Intent();
		data.putExtra("client", new Gson().toJson(clientData));
		// The result is set before finish so the caller gets the client JSON back in its activity
		// result.
		activity.setResult(Activity.RESULT_OK, data);
		activity.dismissLoadingDialog();
		activity.finish();
	}

	@Override
	public final void returnError(@NotNull MibevelError error) {
		activity.dismissLoadingDialog();

		// HTTP 400 gets a dialog with a fixed no-valid-token message, and every other code gets a
		// toast with the text ErrorMessages.format builds.
		if (error.getHttpCode() == 400) {
			MibevelDialog dialog = new MibevelDialog(activity, MibevelDialog.Type.ERROR);
			dialog.setTitle(R.string.text_error);
			dialog.setMessageRes(R.string.error_no_valid_token);
			dialog.setPositiveButtonTextRes(R.string.standby);
			dialog.show();
		} else {
			Toast.makeText(activity, ErrorMessages.format(activity, error), Toast.LENGTH_SHORT).show();
		}
	}
}
