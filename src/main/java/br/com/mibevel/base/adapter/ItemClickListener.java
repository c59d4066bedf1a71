/*
 * Click listener that submits a new shopping list through ShoppingListPickerAdapter.submitNewList,
 * using the owner adapter and add-list holder fixed at construction.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ShoppingListPickerAdapter owner;
    final ShoppingListPickerAdapter.AddListViewHolder holder;

    ItemClickListener(ShoppingListPickerAdapter owner, ShoppingListPickerAdapter.AddListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public final void onClick(View view) {
        ShoppingListPickerAdapter.submitNewList(owner, holder);
    }
}
