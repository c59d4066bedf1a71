/*
 * Adapts a PopupMenu item click to ProductActivity's static contact handler, passing the activity
 * and item list captured at construction.
 */
package br.com.mibevel.base.product;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public final class ProductMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final ProductActivity activity;

    public final List items;

    public ProductMenuItemListener(ProductActivity productActivity, ArrayList items) {
        this.activity = productActivity;
        this.items = items;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The static handler's result is returned unchanged, so it decides whether PopupMenu
        // treats the click as consumed.
        return ProductActivity.onContactMenuItemClick(this.activity, this.items, menuItem);
    }
}
