/*
 * Receiver for the address list that getAddresses parses from a JSON array, or for the error
 * Service reports.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.MibevelError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ClientAddressListCallback {
	void returnError(@NotNull MibevelError error);

	void onAddressesLoaded(@NotNull List<? extends ClientAddress> list);
}
