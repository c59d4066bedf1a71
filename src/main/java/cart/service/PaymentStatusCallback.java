/*
 * Reports the result of CartService.fetchPaymentStatus to a PaymentStatusListener. Errors are
 * forwarded, and a successful body is parsed into a DigitalPaymentStatus.
 */
package cart.service;

import br.com.mibevel.provider.model.DigitalPaymentStatus;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import org.jetbrains.annotations.NotNull;

final class PaymentStatusCallback implements ServiceCallback {

    final PaymentStatusListener listener;

    PaymentStatusCallback(PaymentStatusListener paymentStatusListener) {
        this.listener = paymentStatusListener;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.listener.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // No Gson is passed in, so each success builds a fresh one through CartService.createGson,
        // with PaymentMethodAdapter included.
        DigitalPaymentStatus status = CartService.createGson().fromJson(response, DigitalPaymentStatus.class);

        this.listener.onSuccess(status);
    }
}
