/*
 * Adapter for updateClient. It forwards Service errors unchanged and, on success, parses the reply
 * with the shared Gson of its ClientService.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

final class ClientUpdateServiceCallback implements ServiceCallback {
	final ClientService clientService;
	final ClientDataCallback callback;

	ClientUpdateServiceCallback(ClientService service, ClientDataCallback callback) {
		this.clientService = service;
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		// The parsed ClientData goes straight to onClientDataLoaded, with no -3 mapping.
		ClientData result = clientService.gson.fromJson(success, ClientData.class);
		callback.onClientDataLoaded(result);
	}
}
