package cart.service;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the cart a cart request returns, or its error.
 */
public interface CartCallback {

    void onSuccess(@NotNull Cart cart);

    void returnError(@NotNull MibevelError error);
}
