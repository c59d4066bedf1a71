/*
 * Declares a loading-flag setter, a suppress-validation query and addClient, which reports the
 * resulting Cart through a JsonResponseCallback; DEFAULT_VALUE is 0.
 */
package br.com.mibevel.cart.manager;

import app.util.JsonResponseCallback;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;

import org.jetbrains.annotations.NotNull;

public interface CartAddManager {

    int DEFAULT_VALUE = defaultValue();

    static int defaultValue() {
        return 0;
    }

    void setLoading(boolean loading);

    boolean getSuppressValidation();

    void addClient(@NotNull AddClient addClient, JsonResponseCallback<Cart> jsonResponseCallback);
}
