/*
 * Adapts the raw autocomplete reply from Service for an AddressPredictionsCallback. Errors pass
 * through unchanged. On success the JSON text is parsed with the Gson of the owning ClientService
 * and then handed on.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.AddressPredictions;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

final class AddressPredictionsServiceCallback implements ServiceCallback {
	final ClientService clientService;
	final AddressPredictionsCallback callback;

	AddressPredictionsServiceCallback(
			ClientService service,
			AddressPredictionsCallback callback
	) {
		this.clientService = service;
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		// The ClientService reference is held only to reach its package-private gson, so parsing
		// matches the rest of the client.
		AddressPredictions result = clientService.gson.fromJson(success, AddressPredictions.class);
		callback.onPredictionsLoaded(result);
	}
}
