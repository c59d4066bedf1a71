/*
 * Receiver for the order history that getOrders returns, parsed into Order elements.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OrderListCallback {

	void returnError(@NotNull MibevelError error);

	void onOrdersLoaded(@NotNull List<? extends Order> orders);


}
