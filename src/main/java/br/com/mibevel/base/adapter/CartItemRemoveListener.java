/*
 * Forwards a tap on a cart item's remove control to the adapter's host, passing the item captured
 * when the listener was built.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.CartItem;

final class CartItemRemoveListener implements View.OnClickListener {
    final CartItem item;
    final CartAdapter owner;

    CartItemRemoveListener(CartAdapter cartAdapter, CartItem item) {
        this.owner = cartAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        owner.host.onItemRemoved(this.item);
    }
}
