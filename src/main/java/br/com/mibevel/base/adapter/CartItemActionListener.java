/*
 * Handles a tap on a cart item's action control. A bundled item hands its first bundle to the
 * adapter's host. Any other item reports its first offering to analytics, asks the host to add
 * that offering and confirms with a short alert.
 */
package br.com.mibevel.base.adapter;

import android.app.Activity;
import android.view.View;

import app.alert.AlertBuilder;
import analytics.AnalyticsHub;

import br.com.mibevel.provider.model.CartItem;

final class CartItemActionListener implements View.OnClickListener { final boolean bundled;
    final CartItem item;
    final CartAdapter owner;

    CartItemActionListener(CartAdapter cartAdapter, boolean bundled, CartItem item) {
        this.owner = cartAdapter;
        this.bundled = bundled;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The flag is fixed when the listener is built. The list used, bundles or offerings, must
        // be non-empty, or get(0) throws.
        if (bundled) {
            owner.host.onBundleSelected(item.getBundles().get(0), item.getPosition());
        } else {
            AnalyticsHub.INSTANCE.trackOffering(item.getOfferings().get(0).getName(), item.getOfferings().get(0).getCartId(), item.getOfferings().get(0).getPrice());

            owner.host.addOffering(item.getOfferings().get(0), item.getPosition());
            String message = owner.context.getString(2131887330);
            // The adapter's context is cast to Activity, so it must be one; the alert then stays
            // for 2000 ms.
            AlertBuilder alert = AlertBuilder.from((Activity)owner.context);
            alert.setTitle(owner.context.getString(2131886305));
            alert.setText(message);
            alert.setDuration(2000L);
            alert.enableSwipeToDismiss();
            alert.enableVibration();
            alert.enableIconPulse();
            alert.hideProgress();
            alert.setIcon(2131231299);
            alert.show();
        }
    }
}
