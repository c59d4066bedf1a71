/*
 * Delivers the reply of CartService.generateBankSlip to an OrderResultListener. Errors are
 * forwarded, and a successful body is parsed into an Order, the same type that placeOrder's reply
 * yields.
 */
package cart.service;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class BankSlipCallback implements ServiceCallback {

    final OrderResultListener callback;
    final Gson gson;

    BankSlipCallback(OrderResultListener listener, Gson gson) {
        this.callback = listener;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // This Gson is the plain new Gson() from generateBankSlip. It lacks the PaymentMethod
        // adapter that createGson registers.
        Order order = this.gson.fromJson(response, Order.class);

        this.callback.onSuccess(order);
    }
}
