/*
 * Declares the operations a payment form offers: messages, installment amounts, selecting or
 * marking a payment method, clearing fields, an empty state and an init step.
 */
package br.com.mibevel.checkout.presentation.payment;

import app.checkout.PaymentMethodGroup;

import org.jetbrains.annotations.NotNull;

public interface CheckoutPaymentView {
    void hideLoading();

    void showMessage(@NotNull String message);

    /**
     * installments travels as a float beside its NotNull key string.
     */
    void showInstallments(@NotNull String key, float installments);

    void selectPaymentMethod(@NotNull PaymentMethodGroup responsePayment);

    void showEmptyState();

    void clearFields();

    void setOptionSelected(String payment, boolean b);

    void init();
}
