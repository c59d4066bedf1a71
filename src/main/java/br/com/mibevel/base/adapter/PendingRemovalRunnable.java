/*
 * Hands the adapter's collected changed products to its listener, then gives the adapter a fresh
 * list. Later changes start empty, while the listener keeps the old list.
 */
package br.com.mibevel.base.adapter;

import java.util.ArrayList;

final class PendingRemovalRunnable implements Runnable {
    final ShoppingListAdapter adapter;

    PendingRemovalRunnable(ShoppingListAdapter shoppingListAdapter) {
        adapter = shoppingListAdapter;
    }

    @Override
    public final void run() {
        adapter.listener.onProductsChanged(this.adapter.changedProducts);
        adapter.changedProducts = new ArrayList<>();
    }
}
