/*
 * Routes a menu item click to SearchActivity's static barcode handler for the activity captured at
 * construction.
 */
package br.com.mibevel.base.search.presentation.search;

import android.view.MenuItem;

public final class SearchMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final SearchActivity activity;

    public SearchMenuItemListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SearchActivity.onBarcodeMenuItemClick(this.activity, menuItem);
        // Always reports the click as consumed, whatever the handler did.
        return true;
    }
}
