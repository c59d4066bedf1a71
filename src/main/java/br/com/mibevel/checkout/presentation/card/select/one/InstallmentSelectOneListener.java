package br.com.mibevel.checkout.presentation.card.select.one;

import app.checkout.PaymentMethodOption;

import br.com.mibevel.checkout.presentation.card.choose.CardChooseListener;
import br.com.mibevel.provider.model.Installment;

import org.jetbrains.annotations.NotNull;

/**
 * The interface Installment callback.
 */
public interface InstallmentSelectOneListener extends CardChooseListener {

    /**
     * On installment selected one.
     *
     * @param methodOption the method option
     * @param installment  the installment
     */
    void onInstallmentSelected(@NotNull final PaymentMethodOption methodOption, @NotNull final Installment installment);
}
