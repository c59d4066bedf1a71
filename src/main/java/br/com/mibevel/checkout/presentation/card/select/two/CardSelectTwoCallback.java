/*
 * Events the two-card payment flow reports back: some are tied to one card slot by its position,
 * and others concern the whole flow.
 */
package br.com.mibevel.checkout.presentation.card.select.two;

import app.checkout.PaymentMethodGroup;

import br.com.mibevel.provider.model.Installment;

import org.jetbrains.annotations.NotNull;

public interface CardSelectTwoCallback {
    /**
     * On card choosen.
     */
    void onCardSelected(final int position);

    void onInstallmentChosen(final int position, @NotNull final Installment installment);

    /**
     * Takes the amount first and the position second, the reverse of onInstallmentChosen, so
     * arguments must be passed in this order.
     */
    void onInstallmentAmountChanged(final float amount, final int position);

    void onCardsCleared();

    void onCallbackAttached(@NotNull final PaymentMethodGroup paymentMethodGroup);

    void onSelectionDone();
}
