package br.com.mibevel.checkout.manager;

import app.checkout.PaymentMethodGroup;

import android.graphics.drawable.Drawable;

import br.com.mibevel.provider.model.Cart;

import org.jetbrains.annotations.NotNull;

public interface CheckoutPaymentHelper {

    @NotNull
    Drawable getBrandIcon(int brandResId);

    @NotNull
    Drawable getBankIcon(int brandResId);

    boolean isCardPaymentAllowed(@NotNull Cart cart);

    int getMaxInstallments(int brandCode);

    PaymentMethodGroup getPaymentOption(@NotNull Cart cart);

    /** The repository, as the callers that name no holder ask for it. */
    @NotNull
    static CheckoutPaymentRepository getPaymentRepository() {
        return PaymentRepositoryHolder.getPaymentRepository();
    }

    @NotNull
    static CheckoutPaymentHelper getInstance() {
        return PaymentRepositoryHolder.getPaymentRepository();
    }

    /**
     * Static access point only; the private constructor keeps the holder from being instantiated.
     */
    final class PaymentRepositoryHolder {

        private PaymentRepositoryHolder() {}

        @NotNull
        public static CheckoutPaymentRepository getPaymentRepository() {
            // Reads the lazy holder on every call and keeps no reference here.
            return CheckoutPaymentRepository.Companion.getInstance();
        }
    }
}
