/*
 * Adapter that getClient uses. It parses the raw reply into ClientData with the shared Gson of its
 * ClientService and passes Service errors through unchanged.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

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

	ClientDataNullableCallback(ClientService service, ClientDataCallback callback) {
		this.clientService = service;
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
			// Code -3 is the same one login reports for a null parse, so callers of both can
			// handle it in one place.
			callback.returnError(new MibevelError(-3));
		}
	}
}
