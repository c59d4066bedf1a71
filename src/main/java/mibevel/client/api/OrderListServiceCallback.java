/*
 * Adapter that receives Service's raw reply for the order history. It forwards errors unchanged,
 * and on success parses the JSON array into a List<Order> with the shared Gson of its
 * ClientService.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers the order list for getOrders.
 */
final class OrderListServiceCallback implements ServiceCallback {
	final ClientService clientService;
	final OrderListCallback callback;

	OrderListServiceCallback(ClientService service, OrderListCallback callback) {
		this.clientService = service;
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		// A TypeToken preserves ArrayList<Order> at runtime. Without it Gson could not know the
		// element type and would build maps instead of Order objects.
		Type t = new TypeToken<ArrayList<Order>>() {
		}.getType();

		List<Order> orders = clientService.gson.fromJson(success, t);
		callback.onOrdersLoaded(orders);
	}
}
