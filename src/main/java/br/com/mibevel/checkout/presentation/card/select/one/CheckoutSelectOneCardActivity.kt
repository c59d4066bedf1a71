/*
 * Limits the card-choose screen to the single card at position 0 and routes installment choices
 * through the presenter. Intent extras are set before the parent's onCreate runs. A chosen
 * installment goes to the presenter, and once the payment is applied, onPaymentApplied passes it
 * to the parent's own handling.
 */
package br.com.mibevel.checkout.presentation.card.select.one

import android.os.Bundle
import app.checkout.PaymentMethodOption
import br.com.mibevel.checkout.presentation.card.choose.CardChooseListener
import br.com.mibevel.checkout.presentation.card.choose.CheckoutChooseCardActivity
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Installment

class CheckoutSelectOneCardActivity : CheckoutChooseCardActivity(),
        InstallmentSelectOneCallback {

    companion object {
        const val DEFAULT_CARD_POSITION = 0
    }

    private val presenter: InstallmentSelectOneListener by lazy {
        SelectOneCardPresenterImpl(this, CardController.getInstance())
    }

    override fun showInstallmentSelection(position: Int, method: PaymentMethodOption, installment: Installment?) {
        // an installment is required at this point
        if (installment == null) {
            // Nothing can be applied without an installment, so the list is shown again for the
            // user to pick one.
            showInstallmentList()
            return
        }

        presenter.onInstallmentSelected(method, installment)
    }

    override fun onPaymentApplied(method: PaymentMethodOption,
                                  installment: Installment) {
        // This calls the parent version directly, because calling the override would send the
        // selection back to the presenter and apply the payment a second time.
        super.showInstallmentSelection(DEFAULT_CARD_POSITION, method, installment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("ExtraCardPosition", DEFAULT_CARD_POSITION)
        intent.putExtra("ExtraDisableInstallmentSelection", false)

        super.onCreate(savedInstanceState)
    }

    override fun createPresenter(): CardChooseListener {
        return presenter
    }

}
