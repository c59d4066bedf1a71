/*
 * Returns the option with the most mask placeholders; the stable sort keeps list order on ties,
 * and an empty list throws.
 */
package br.com.mibevel.checkout.presentation.card.add

import app.checkout.PaymentMethodOption

internal class OptionWithHigherDigitsCountProvider(private val presenter: CheckoutAddCardPresenter) : Function0<PaymentMethodOption> {
    override fun invoke(): PaymentMethodOption {
        return CheckoutAddCardPresenter.getPayment(presenter).methods.sortedWith(DigitsCountComparator()).first()
    }
}
