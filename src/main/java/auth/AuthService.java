package auth;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * Tele-sales agent calls. Both post the agent's credentials held by MibevelServiceConfig (which
 * also go out as the mibevel-telesale-* headers) and answer with the agent's cart.
 */
final public class AuthService {
    private static AuthService instance = null;

    /** Checks the agent's email and password. */
    public final void login(@NotNull CartResponseCallback callback) {
        String url = MibevelServiceConfig.getUrl() + "/auth/telesales/login";
        Service.post(url, new Gson().toJson(MibevelServiceConfig.getTeleSalesCredentials()), new CartServiceCallback(callback));
    }

    /** Opens the agent's selling session and its cart. */
    public final void selectSeller(@NotNull CartResponseCallback callback) {
        String url = MibevelServiceConfig.getUrl() + "/auth/telesales/seller";
        Service.post(url, new Gson().toJson(MibevelServiceConfig.getTeleSalesCredentials()), new CartServiceCallback(callback));
    }

    @NotNull
    public static AuthService getInstance() {
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    /**
     * Parses the body as a Cart; a body that is not a cart is reported as an error with code -1.
     */
    static final class CartServiceCallback implements ServiceCallback {
        final CartResponseCallback callback;

        CartServiceCallback(CartResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void returnSuccess(@NotNull String response) {
            Cart cart;
            try {
                cart = new Gson().fromJson(response, Cart.class);
            } catch (RuntimeException e) {
                callback.returnError(new MibevelError(-1));
                return;
            }
            callback.onCartLoaded(cart);
        }

        @Override
        public void returnError(@NotNull MibevelError error) {
            callback.returnError(error);
        }
    }
}
