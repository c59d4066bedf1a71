/*
 * Click listener that calls toggleInput on the owning ShoppingListPickerAdapter for the add-list
 * holder it was built with, so each holder gets its own instance.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

final class ItemActionClickListener implements View.OnClickListener {
    final ShoppingListPickerAdapter owner;
    final ShoppingListPickerAdapter.AddListViewHolder holder;

    ItemActionClickListener(ShoppingListPickerAdapter owner, ShoppingListPickerAdapter.AddListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public final void onClick(View view) {
        owner.toggleInput(holder);
    }
}
