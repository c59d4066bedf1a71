package br.com.mibevel.checkout.presentation.card.select.one;

import app.checkout.PaymentMethodOption;

import br.com.mibevel.checkout.presentation.card.choose.CardChooseView;
import br.com.mibevel.provider.model.Installment;

import org.jetbrains.annotations.NotNull;

/**
 * The interface Installment callback.
 */
public interface InstallmentSelectOneCallback extends CardChooseView {

    /**
     * On installment selected.
     *
     * @param methodOption the method option
     * @param installment  the installment
     */
    void onPaymentApplied(@NotNull final PaymentMethodOption methodOption, @NotNull final Installment installment);
}
