/*
 * Keeps the owning ShoppingListPickerAdapter's selection in step with one row's checkbox. The
 * store's configured shopping-list type, read on each event, decides whether the row maps to
 * shoppingLists/selectedLists or to shoplists/selectedShoplists.
 */
package br.com.mibevel.base.adapter;

import android.widget.CompoundButton;

import br.com.mibevel.provider.enumeration.ShoppingListEnum;
import br.com.mibevel.service.singleton.StoreConfig;

final class ShoppingListCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShoppingListPickerAdapter owner;
    final int position;

    ShoppingListCheckListener(ShoppingListPickerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        ShoppingListPickerAdapter shoppingListPickerAdapter = this.owner;
        if (isChecked) {
            // For the Organomix type the entry comes from shoplists; for every other type it comes
            // from shoppingLists, at the same position.
            if (StoreConfig.getInstance(shoppingListPickerAdapter.context).getConfigurationShoppingListType() != ShoppingListEnum.Organomix) {
                shoppingListPickerAdapter.selectedLists.add(owner.shoppingLists.get(position));
                return;
            } else {
                shoppingListPickerAdapter.selectedShoplists.add(owner.shoplists.get(position));
                return;
            }
        }
        // Unchecking removes the entry through the adapter's static helpers, using the same type
        // check as the add branch.
        if (StoreConfig.getInstance(shoppingListPickerAdapter.context).getConfigurationShoppingListType() != ShoppingListEnum.Organomix) {
            ShoppingListPickerAdapter.removeSelectedList(shoppingListPickerAdapter, owner.shoppingLists.get(position));
        } else {
            ShoppingListPickerAdapter.removeSelectedShoplist(shoppingListPickerAdapter, owner.shoplists.get(position));
        }
    }
}
