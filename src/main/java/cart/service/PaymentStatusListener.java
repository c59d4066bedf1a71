package cart.service;

import br.com.mibevel.provider.model.DigitalPaymentStatus;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the status of a digital payment.
 */
public interface PaymentStatusListener {

    void onSuccess(@NotNull DigitalPaymentStatus status);

    void returnError(@NotNull MibevelError error);
}
