/*
 * Receives the cart load result. JsonResponseCallback is given Cart.class; onSuccess casts the
 * result to Cart and replaces the adapter's items with its list.
 */
package br.com.mibevel.base.adapter;

import androidx.annotation.NonNull;

import app.util.JsonResponseCallback;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.MibevelError;

import java.util.List;

final class CartLoadCallback extends JsonResponseCallback {
    final CartAdapter owner;

    @Override
    public final void onSuccess(Object object) {
        List<CartItem> cartItems = ((Cart)object).getItems();
        owner.items = cartItems;
        owner.host.onCartRefreshed();
    }

    CartLoadCallback(CartAdapter cartAdapter) {
        super(Cart.class);
        this.owner = cartAdapter;
    }

    @Override
    public final void onError(@NonNull MibevelError mibevelError) {
        // On error the items stay as they were, but the host is still told the cart refreshed, so
        // it hears back on both outcomes.
        this.owner.host.onCartRefreshed();
    }
}
