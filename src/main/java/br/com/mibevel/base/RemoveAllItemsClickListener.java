/*
 * Confirm button listener for emptying the cart in CartActivity. It closes the confirmation dialog
 * and records one remove-from-cart analytics event covering every adapter item and the cart total.
 * It then asks CartService to remove those items using the activity's validationCallback, and
 * shows the loading dialog.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.view.View;

import analytics.AnalyticsHub;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import cart.service.CartService;

import java.util.List;

final class RemoveAllItemsClickListener implements View.OnClickListener {
    final CartActivity activity;
    final MibevelDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        AnalyticsHub tracker = AnalyticsHub.INSTANCE;
        Context context = this.activity.getContext();
        String category = context.getString(R.string.category_aux_cart);
        List<CartItem> items = this.activity.cartAdapter.getItems();
        // The name argument is null because the whole item list is passed instead; the category
        // comes from the category_aux_cart string.
        tracker.trackRemoveFromCart(this.activity.cart.getTotal(), null, category, items);
        CartService.getInstance().removeProducts(this.activity.cartAdapter.getItems(), this.activity.validationCallback);
        this.activity.showLoadingDialog();
    }

    RemoveAllItemsClickListener(CartActivity cartActivity, MibevelDialog mibevelDialog) {
        this.activity = cartActivity;
        this.dialog = mibevelDialog;
    }
}
