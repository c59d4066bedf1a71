/*
 * Adapter for getOrderDetail. It forwards Service errors unchanged and, on success, parses the
 * reply as a single Order with the Gson held by ClientService.
 */
package mibevel.client.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.service.ServiceCallback;

final class OrderServiceCallback implements ServiceCallback {
	final ClientService clientService;
	final OrderCallback callback;

	OrderServiceCallback(ClientService service, OrderCallback callback) {
		this.clientService = service;
		this.callback = callback;
	}

	public final void returnError(@NonNull MibevelError error) {
		callback.returnError(error);
	}

	public final void returnSuccess(@NonNull String success) {
		Order result = clientService.gson.fromJson(success, Order.class);
		callback.onOrderLoaded(result);
	}
}
