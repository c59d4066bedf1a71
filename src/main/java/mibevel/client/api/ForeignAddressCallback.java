/*
 * Receiver for the postal-code address lookup. The loaded container carries no nullness
 * annotation.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.DataContainerForeignAddress;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface ForeignAddressCallback {
	void returnError(@NotNull MibevelError error);

	void onForeignAddressLoaded(DataContainerForeignAddress list);
}
