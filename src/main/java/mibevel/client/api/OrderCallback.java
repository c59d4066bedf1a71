/*
 * Receiver for a single order detail, or for a Service error.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;

import org.jetbrains.annotations.NotNull;

public interface OrderCallback {

	void returnError(@NotNull MibevelError error);

	void onOrderLoaded(@NotNull Order order);

}
