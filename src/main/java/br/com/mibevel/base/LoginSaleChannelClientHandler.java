/*
 * Relays a client-data result to LoginSaleChannelActivity. Success hides the loading dialog and
 * passes the ClientData to its static onClientValidated. Any error hides the dialog and shows a
 * short toast with the ErrorMessages.format text, with no special case for HTTP codes.
 */
package br.com.mibevel.base;

import android.widget.Toast;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;

import errors.ErrorMessages;
import mibevel.client.api.ClientDataCallback;

import org.jetbrains.annotations.NotNull;

final class LoginSaleChannelClientHandler implements ClientDataCallback {

	final LoginSaleChannelActivity activity;

	LoginSaleChannelClientHandler(LoginSaleChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClientDataLoaded(@NotNull ClientData clientData) {
		activity.dismissLoadingDialog();
		LoginSaleChannelActivity.onClientValidated(activity, clientData);
	}

	@Override
	public final void returnError(@NotNull MibevelError error) {
		activity.dismissLoadingDialog();
		Toast.makeText(activity, ErrorMessages.format(activity, error), Toast.LENGTH_SHORT).show();
	}
}
