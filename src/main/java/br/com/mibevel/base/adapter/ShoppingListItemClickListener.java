/*
 * Click listener that opens the store screen for one shopping list through the adapter's listener.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import app.shoppinglist.ShoppingListStoreFragment;
import br.com.mibevel.provider.model.ShoppingList;

final class ShoppingListItemClickListener implements View.OnClickListener {
    private final ShoppingListAdapter2 adapter;
    private final ShoppingList list;

    ShoppingListItemClickListener(ShoppingListAdapter2 adapter, ShoppingList list) {
        this.adapter = adapter;
        this.list = list;
    }

    /**
     * The cast relies on the listener being the ShoppingListStoreFragment passed to the adapter's
     * constructor.
     */
    @Override
    public final void onClick(View v) {
        ((ShoppingListStoreFragment) this.adapter.listener).openShoppingListStore(this.list);
    }
}
