/*
 * Reports the result of CartService.saveCheckoutTerms, which acceptTerms also sends, to a
 * CheckoutResultListener. Errors pass through, and a successful body is read as a MessageCheckout,
 * not a Cart.
 */
package cart.service;

import br.com.mibevel.provider.model.MessageCheckout;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class SaveCheckoutTermsCallback implements ServiceCallback {

    final CheckoutResultListener callback;
    final Gson gson;

    SaveCheckoutTermsCallback(CheckoutResultListener checkoutTermsCallback, Gson gson) {
        this.callback = checkoutTermsCallback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // Whatever object type was posted, the reply is always parsed as MessageCheckout, using
        // the createGson instance.
        MessageCheckout checkout = this.gson.fromJson(response, MessageCheckout.class);

        this.callback.onSuccess(checkout);
    }
}
