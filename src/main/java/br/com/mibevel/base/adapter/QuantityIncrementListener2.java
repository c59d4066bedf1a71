/*
 * Handles the plus button of a product row. The quantity shown in the row, plus one, goes to
 * ShoppingListAdapter.updateQuantity, so 4 becomes 5.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

final class QuantityIncrementListener2 implements View.OnClickListener {
    final ShoppingListAdapter.ProductViewHolder holder;
    final int position;
    final ShoppingListAdapter adapter;

    QuantityIncrementListener2(ShoppingListAdapter shoppingListAdapter, ShoppingListAdapter.ProductViewHolder holder, int position) {
        adapter = shoppingListAdapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // There is no upper bound, and text that is not an integer makes parseInt throw
        // NumberFormatException.
        int quantity = Integer.parseInt(holder.quantityText.getText().toString()) + 1;
        ShoppingListAdapter.updateQuantity(adapter, quantity, position, holder);
    }
}
