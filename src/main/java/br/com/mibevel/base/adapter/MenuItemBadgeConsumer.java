/*
 * Subscribed to one menu item's badge observable. Each emission, whatever its value, makes the
 * navigation adapter rebind that item's row, so the badge count is read again.
 */
package br.com.mibevel.base.adapter;

import br.com.mibevel.provider.model.CustomMenuItem;

final class MenuItemBadgeConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    final NavigationMenuAdapter adapter;
    final CustomMenuItem item;

    MenuItemBadgeConsumer(NavigationMenuAdapter adapter, CustomMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void accept(Object object) {
        adapter.notifyItemChanged(adapter.menuItems.indexOf(this.item));
    }
}
