/*
 * Finishes checkout once the server returns a cart. An error resets the place-order button, closes
 * the loader and shows the error. On success, the cart's available shipping addresses are reported
 * to analytics. The app then goes to the splash-screen module, and the order's
 * transparent-checkout URL is passed as a Uri when it is set.
 */
package app.shoppinglist;

import android.net.Uri;

import analytics.AnalyticsHub;

import app.redirect.ModuleRedirectKt;
import app.util.JsonResponseCallback;

import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;

import org.jetbrains.annotations.NotNull;

final class CheckoutCallback extends JsonResponseCallback<Cart> {
    final CheckoutResumeFragment fragment;
    /**
     * The order is captured when the callback is built. The redirect URL comes from this object,
     * not from the cart in the response.
     */
    final Order order;

    @Override
    public final void onError(@NotNull MibevelError mibevelError) {
        // The button is reset before the error is shown, so the user can try again after
        // dismissing it.
        fragment.resetPlaceOrderButton();
        fragment.dismissLoadingDialog();
        fragment.showError(mibevelError);
    }

    @Override
    public final void onSuccess(Cart cart) {
        AnalyticsHub.INSTANCE.trackAddresses(cart.getShipping().getAvailableAddresses());
        String url = this.order.getTransparentCheckout().getUrl();
        // A null or empty URL gives a plain redirect with no Uri. Otherwise the parsed URL rides
        // along with the redirect.
        if (url == null || url.isEmpty()) {
            ModuleRedirectKt.openRedirect(fragment.getContext(), ModuleName.SPLASH_SCREEN);
        } else {
            ModuleRedirectKt.redirect(fragment.getContext(), ModuleName.SPLASH_SCREEN, Uri.parse(url));
        }
    }

    CheckoutCallback(CheckoutResumeFragment checkoutResumeFragment, Order order) {
        // Passes Cart.class to the base, matching its Cart type argument.
        super(Cart.class);
        this.fragment = checkoutResumeFragment;
        this.order = order;
    }
}
