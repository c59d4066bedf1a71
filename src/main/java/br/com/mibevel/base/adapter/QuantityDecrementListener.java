/*
 * Minus-button handler for one cart row, reading the current quantity from the row's text rather
 * than from the item. Above one, it lowers the quantity by one, shows it, stores it on the item
 * and schedules the shared delayed cart refresh. At one or below, it opens a confirmation dialog
 * whose confirm button removes the item and schedules the same refresh, while the other button
 * only closes it.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import analytics.AnalyticsHub;
import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import br.com.mibevel.utils.ui.helper.LocaleHelper;


final class QuantityDecrementListener implements View.OnClickListener {
    final CartAdapter.CartItemViewHolder holder;
    final CartItem item;
    final CartAdapter cartEditor;
    QuantityDecrementListener(CartAdapter adapter, CartAdapter.CartItemViewHolder holder, CartItem item) {
        this.cartEditor = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        // The text must hold a plain integer, or parsing throws; both quantity buttons write it in
        // the same "%d" form.
        int quantity = Integer.parseInt(this.holder.quantityText.getText().toString());
        // Going below one asks for confirmation and removes the item instead
        if (quantity <= 1) {
            MibevelDialog dialog = new MibevelDialog(this.cartEditor.context, MibevelDialog.Type.INFORMATION);
            dialog.setTitle(R.string.confirmation_remove_title);
            dialog.setMessageText(this.cartEditor.context.getString(R.string.confirmation_remove_message, new Object[]{this.item.getName()}));
            dialog.setPositiveButtonTextRes(R.string.confirmation_remove_yes);
            dialog.setSecondaryButtonTextRes(R.string.confirmation_remove_no);
            // The dialog is closed before the host removes the item.
            dialog.setPositiveButtonListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                    QuantityDecrementListener.this.cartEditor.host.onItemRemoved(QuantityDecrementListener.this.item);
                    // Cancelling and reposting restarts the 500 ms wait, so a removal right after
                    // quantity taps still leads to a single refresh.
                    QuantityDecrementListener.this.cartEditor.handler.removeCallbacks(QuantityDecrementListener.this.cartEditor.pendingRefresh);
                    QuantityDecrementListener.this.cartEditor.handler.postDelayed(QuantityDecrementListener.this.cartEditor.pendingRefresh, 500);
                }
            });
            dialog.setSecondaryButtonListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Example: text "3" becomes 2, which is shown, tracked and stored on the item.
            quantity--;

            this.holder.quantityText.setText(String.format(LocaleHelper.INSTANCE.getCountryLocale(), "%d", new Object[]{Integer.valueOf(quantity)}));

            AnalyticsHub.INSTANCE.trackQuantityEventD(quantity, item.getName());

            this.item.setQuantity(quantity);
            // The quantity is set on the item first, so the adapter receives the already changed
            // item.
            this.cartEditor.updateItemQuantity(this.item);
            this.cartEditor.handler.removeCallbacks(this.cartEditor.pendingRefresh);
            // Same debounce as the plus button, sharing the one handler and runnable.
            this.cartEditor.handler.postDelayed(this.cartEditor.pendingRefresh, 500);
        }
    }
}
