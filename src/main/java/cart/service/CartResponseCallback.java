/*
 * Shared reply handler for CartService.getCart, loadCart and addAttachments. Errors go to the
 * CartCallback unchanged, and a successful body is parsed into a Cart for onSuccess.
 */
package cart.service;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class CartResponseCallback implements ServiceCallback {

    final CartCallback callback;
    final Gson gson;

    CartResponseCallback(CartCallback cartCallback, Gson gson) {
        this.callback = cartCallback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // Uses the createGson instance that those request methods build.
        Cart cart = this.gson.fromJson(response, Cart.class);

        this.callback.onSuccess(cart);
    }
}
