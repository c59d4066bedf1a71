/*
 * Click handler that asks the cart adapter's host to refresh the cart.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final CartAdapter cartEditor;

    RefreshClickListener(CartAdapter adapter) {
        this.cartEditor = adapter;
    }

    @Override
    public final void onClick(View it) {
        this.cartEditor.host.refreshCart();
    }
}
