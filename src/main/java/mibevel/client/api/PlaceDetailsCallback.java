/*
 * Receiver for place details resolved from a place id, or for a Service error.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.PlaceDetails;

import org.jetbrains.annotations.NotNull;

public interface PlaceDetailsCallback {

	void returnError(@NotNull MibevelError error);

	void onPlaceDetailsLoaded(@NotNull PlaceDetails list);

}
