/*
 * Receives the reply to the order that CartService.sendPlaceOrder posts after any reCAPTCHA token
 * is set. It gives the OrderResultListener either the MibevelError or the Order parsed from the
 * body.
 */
package cart.service;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class PlaceOrderCallback implements ServiceCallback {

    final OrderResultListener listener;
    final Gson gson;

    PlaceOrderCallback(OrderResultListener orderResultListener, Gson gson) {
        this.listener = orderResultListener;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.listener.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // Parsed with the plain Gson from sendPlaceOrder, not with createGson.
        Order order = this.gson.fromJson(response, Order.class);

        this.listener.onSuccess(order);
    }
}
