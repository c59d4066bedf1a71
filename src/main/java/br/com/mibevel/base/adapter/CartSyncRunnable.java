/*
 * Deferred step of cart editing. It hands the adapter's collected changed items to the host, sends
 * analytics for each item whose quantity moved, and then replaces that collection with an empty
 * one so the next run starts fresh.
 */
package br.com.mibevel.base.adapter;

import analytics.AnalyticsHub;
import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CartItem;

import java.util.ArrayList;
import java.util.List;

final class CartSyncRunnable implements Runnable {
    /**
     * The list given at construction; it is only passed on as the last argument of the add-to-cart
     * event.
     */
    final List items;
    final CartAdapter cartEditor;

    CartSyncRunnable(CartAdapter adapter, ArrayList items) {
        this.cartEditor = adapter;
        this.items = items;
    }

    @Override
    public final void run() {
        this.cartEditor.host.onItemsUpdated(this.cartEditor.changedItems);
        for (CartItem cartItem : (ArrayList<CartItem>) cartEditor.changedItems) {
            // Each item is compared with its last quantity. Going from 2 to 3 sends both increase
            // events, 3 to 2 sends the decrease event, and an unchanged quantity sends nothing.
            if (cartItem.getQuantity() > cartItem.getLastQuantity()) {

                AnalyticsHub.INSTANCE.trackQuantityEventH(
                        cartItem.getQuantity(),
                        cartItem.getName()
                );

                AnalyticsHub.INSTANCE.trackAddToCartFull(
                        cartItem.getName(),
                        cartItem.getCategory(),
                        cartItem.getPrice(),
                        cartItem.getRealId(),
                        cartItem.getBrand(),
                        cartItem.getQuantity(),
                        cartEditor.context.getString(R.string.app_currency),
                        cartEditor.cart.getTotal(),
                        this.items
                );
            } else if (cartItem.getQuantity() < cartItem.getLastQuantity()) {

                AnalyticsHub.INSTANCE.trackQuantityEventD(
                        cartItem.getQuantity(),
                        cartItem.getName()
                );
            }
        }
        // Reset only after the loop, since the loop walks this same collection; the host already
        // received the old list object.
        cartEditor.changedItems = new ArrayList();
    }
}
