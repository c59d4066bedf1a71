package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.client.presentation.edit.ClientEditPresenter;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

/**
 * Parses the getClient reply. An empty or JSON null body becomes MibevelError(-3), so success never
 * carries null.
 */
final class ClientDataNullableCallback implements ServiceCallback {
	final ClientService clientService;
	final ClientDataCallback callback;

	ClientDataNullableCallback(ClientService service, ClientEditPresenter.ClientUpdateCallback callback) {
		this.clientService = service;
		// This compiles only because ClientUpdateCallback is a ClientDataCallback.
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		ClientData data = clientService.gson.fromJson(success, ClientData.class);
		if (data != null) {
			callback.onClientDataLoaded(data);
		} else {
			callback.returnError(new MibevelError(-3));
		}
	}
}
