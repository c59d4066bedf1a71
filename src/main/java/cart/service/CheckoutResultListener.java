package cart.service;

import br.com.mibevel.provider.model.MessageCheckout;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the checkout message returned when the checkout terms are saved.
 */
public interface CheckoutResultListener {

    void onSuccess(@NotNull MessageCheckout result);

    void returnError(@NotNull MibevelError error);
}
