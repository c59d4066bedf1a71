/*
 * Handles the minus button of a product row. It reads the quantity shown in the row, lowers it by
 * one and passes it to ShoppingListAdapter.updateQuantity.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

final class QuantityDecrementListener2 implements View.OnClickListener {
    final ShoppingListAdapter.ProductViewHolder holder;
    final int position;
    final ShoppingListAdapter adapter;

    QuantityDecrementListener2(ShoppingListAdapter shoppingListAdapter, ShoppingListAdapter.ProductViewHolder holder, int position) {
        adapter = shoppingListAdapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ShoppingListAdapter.ProductViewHolder productViewHolder = holder;
        int quantity = Integer.parseInt(productViewHolder.quantityText.getText().toString());
        // Keeps the floor at 1: 3 becomes 2, while 1 stays 1 and is still passed to
        // updateQuantity. Text that is not numeric makes parseInt throw.
        if (quantity > 1)
            quantity--;
        ShoppingListAdapter.updateQuantity(adapter, quantity, position, productViewHolder);
    }
}
