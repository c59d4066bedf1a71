/*
 * Plus-button handler for one cart row. It raises the quantity shown in the row by one, reports it
 * to analytics, stores it on the item, passes the item to the adapter and restarts the delayed
 * cart refresh.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import analytics.AnalyticsHub;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

final class QuantityIncrementListener implements View.OnClickListener {
    final CartAdapter.CartItemViewHolder holder;
    final CartItem item;
    final CartAdapter cartEditor;

    QuantityIncrementListener(CartAdapter adapter, CartAdapter.CartItemViewHolder holder, CartItem item) {
        this.cartEditor = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        // The shown text is the source, so "3" gives 4 even if the item held another value.
        int quantity = Integer.parseInt(this.holder.quantityText.getText().toString()) + 1;
        this.holder.quantityText.setText(String.format(LocaleHelper.INSTANCE.getCountryLocale(), "%d", Integer.valueOf(quantity)));

        AnalyticsHub.INSTANCE.trackQuantityEventH(quantity, item.getName());

        this.item.setQuantity(quantity);
        this.cartEditor.updateItemQuantity(this.item);
        // Debounces the cart update so quick taps are sent together
        this.cartEditor.handler.removeCallbacks(this.cartEditor.pendingRefresh);
        // Example: taps at 0, 200 and 400 ms leave a single run, at 900 ms.
        this.cartEditor.handler.postDelayed(this.cartEditor.pendingRefresh, 500);
    }
}
