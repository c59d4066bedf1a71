/*
 * Adapter for getPlaceDetails. Errors pass straight to the PlaceDetailsCallback. A successful
 * reply is parsed into PlaceDetails with the shared Gson of the owning ClientService.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.PlaceDetails;
import br.com.mibevel.service.ServiceCallback;

final class PlaceDetailsServiceCallback implements ServiceCallback {
	final ClientService clientService;
	final PlaceDetailsCallback callback;

	PlaceDetailsServiceCallback(
			ClientService service,
			PlaceDetailsCallback callback
	) {
		this.clientService = service;
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		PlaceDetails result = clientService.gson.fromJson(success, PlaceDetails.class);
		callback.onPlaceDetailsLoaded(result);
	}
}
