/*
 * Confirm button listener for removing the selected cart items. After dismissing the dialog, it
 * tracks the removal in analytics, sends the selected items to CartService with the activity's
 * validationCallback, and shows the loading dialog.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.view.View;

import analytics.AnalyticsHub;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import cart.service.CartService;

final class RemoveSelectedItemsClickListener implements View.OnClickListener {
    final CartActivity activity;
    final MibevelDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // With more than one selected item, the whole list is tracked and the name is null;
        // otherwise only the first item's name is tracked. For example, 3 selected items take this
        // branch, and 1 selected item takes the name branch.
        if (this.activity.cartAdapter.getSelectedItems().size() > 1) {
            AnalyticsHub.INSTANCE.trackRemoveFromCart(this.activity.cart.getTotal(), null, this.activity.getContext().getString(R.string.save_for_later), this.activity.cartAdapter.getSelectedItems());
        } else {
            AnalyticsHub tracker = AnalyticsHub.INSTANCE;
            // This branch expects at least one selected item; with none, get(0) throws
            // IndexOutOfBoundsException.
            String name = this.activity.cartAdapter.getSelectedItems().get(0).getName();
            Context context = this.activity.getContext();
            tracker.trackRemoveFromCart(this.activity.cart.getTotal(), name, context.getString(R.string.save_for_later), null);
        }
        CartService.getInstance().removeProducts(this.activity.cartAdapter.getSelectedItems(), this.activity.validationCallback);
        this.activity.showLoadingDialog();
    }

    RemoveSelectedItemsClickListener(CartActivity cartActivity, MibevelDialog mibevelDialog) {
        this.activity = cartActivity;
        this.dialog = mibevelDialog;
    }
}
