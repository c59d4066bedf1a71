/*
 * Adds or removes the shoplists entry at a fixed position in the owner's selectedShoplists as its
 * checkbox changes, without checking the store's shopping-list type.
 */
package br.com.mibevel.base.adapter;

import android.widget.CompoundButton;

final class StoreShoplistCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShoppingListPickerAdapter owner;
    final int position;

    StoreShoplistCheckListener(ShoppingListPickerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        ShoppingListPickerAdapter shoppingListPickerAdapter = this.owner;
        if (isChecked) {
            shoppingListPickerAdapter.selectedShoplists.add(owner.shoplists.get(position));
        } else {
            // Removal goes through the adapter's static helper, not directly on selectedShoplists.
            ShoppingListPickerAdapter.removeSelectedShoplist(shoppingListPickerAdapter, owner.shoplists.get(position));
        }
    }
}
