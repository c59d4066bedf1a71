/*
 * Receiver for place-autocomplete lookups: ClientService calls returnError on failure, or
 * onPredictionsLoaded with the parsed predictions.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.AddressPredictions;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface AddressPredictionsCallback {
	void returnError(@NotNull MibevelError error);

	void onPredictionsLoaded(@NotNull AddressPredictions list);
}
