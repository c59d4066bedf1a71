package auth;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;

/**
 * Receives the cart the tele-sales calls answer with, or the error from the request.
 */
public interface CartResponseCallback {
    void onCartLoaded(Cart cart);

    void returnError(MibevelError error);
}
