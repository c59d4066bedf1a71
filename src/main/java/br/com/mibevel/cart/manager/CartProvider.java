/*
 * Supplies the current Cart through getCart; DEFAULT_VALUE is 0.
 */
package br.com.mibevel.cart.manager;

import br.com.mibevel.provider.model.Cart;

public interface CartProvider {

    int DEFAULT_VALUE = defaultValue();

    static int defaultValue() {
        return 0;
    }

    Cart getCart();
}
