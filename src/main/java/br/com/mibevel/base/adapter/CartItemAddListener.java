/*
 * On tap, wraps the captured cart item in a new one-element list and passes it to the host's
 * addItemsToList, with a string resource as the first argument.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.CartItem;

import java.util.ArrayList;

final class CartItemAddListener implements View.OnClickListener {
    final CartItem item;
    final CartAdapter owner;

    CartItemAddListener(CartAdapter cartAdapter, CartItem item) {
        this.owner = cartAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<CartItem> items = new ArrayList<>();
        items.add(this.item);
        owner.host.addItemsToList(owner.context.getString(2131886136), items);
    }
}
