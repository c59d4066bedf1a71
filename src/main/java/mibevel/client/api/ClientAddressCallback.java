/*
 * Receiver for single-address replies from the add, update and postal-code lookups in
 * ClientService.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface ClientAddressCallback {
	void returnError(@NotNull MibevelError error);

	void onAddressLoaded(@NotNull ClientAddress list);
}
