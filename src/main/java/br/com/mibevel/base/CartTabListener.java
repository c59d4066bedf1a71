/*
 * Forwards tab events to CartActivity. Every selection reaches onItemSelected, while reselecting
 * the current tab does so only when the activity's selectionMode flag is set.
 */
package br.com.mibevel.base;

import app.callbacks.TabListener;

final class CartTabListener implements TabListener {
    final CartActivity activity;

    @Override
    public final void onTabSelected(int position) {
        this.activity.onItemSelected(position);
    }

    @Override
    public final void onTabReselected(int position) {
        if (this.activity.selectionMode) {
            this.activity.onItemSelected(position);
        }
    }

    CartTabListener(CartActivity cartActivity) {
        this.activity = cartActivity;
    }
}
