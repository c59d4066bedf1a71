/*
 * Adapts the reply of getChilePostalCodeAddress for a ForeignAddressCallback. Errors pass through
 * unchanged. On success the JSON is parsed into a DataContainerForeignAddress using the Gson held
 * by the owning ClientService.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.DataContainerForeignAddress;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

final class ForeignAddressServiceCallback implements ServiceCallback {
	final ClientService clientService;
	final ForeignAddressCallback callback;

	ForeignAddressServiceCallback(ClientService service, ForeignAddressCallback callback) {
		this.clientService = service;
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		// Parses the reply as one container object, not as a list, even though the variable is
		// named list.
		DataContainerForeignAddress list = clientService.gson.fromJson(success, DataContainerForeignAddress.class);
		callback.onForeignAddressLoaded(list);
	}
}
