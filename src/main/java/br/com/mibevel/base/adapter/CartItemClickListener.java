/*
 * Click handler that forwards the cart item captured when the row was bound to the cart adapter's
 * host through onItemClicked.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.CartItem;

final class CartItemClickListener implements View.OnClickListener {
    final CartItem item;
    final CartAdapter cartEditor;

    CartItemClickListener(CartAdapter adapter, CartItem item) {
        this.cartEditor = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        this.cartEditor.host.onItemClicked(this.item);
    }
}
