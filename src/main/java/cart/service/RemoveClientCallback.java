/*
 * Relays the result of CartService.removeClient to a CartCallback. Errors pass unchanged to
 * returnError, and a successful body is turned into a Cart.
 */
package cart.service;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class RemoveClientCallback implements ServiceCallback {

    final CartCallback callback;
    final Gson gson;

    RemoveClientCallback(CartCallback cartCallback, Gson gson) {
        this.callback = cartCallback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // Uses the createGson instance from removeClient. Invalid JSON makes fromJson throw, and
        // onSuccess is not called.
        Cart cart = this.gson.fromJson(response, Cart.class);

        this.callback.onSuccess(cart);
    }
}
