/*
 * Applies a payment made with one card. It clears slot 1, reads the card in slot 0 and builds a
 * single AddPayment from the installment count, the method id and the card's account id. That
 * one-item list replaces the cart's payment list through CartManager. The loading dialog shown
 * first is dismissed in both callbacks: success reports back through onPaymentApplied, and failure
 * shows the error.
 */
package br.com.mibevel.checkout.presentation.card.select.one

import analytics.AppLogger
import app.checkout.PaymentMethodOption
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.card.choose.CheckoutChooseCardPresenter
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError

class SelectOneCardPresenterImpl(view: CheckoutSelectOneCardActivity,
                                 private val cardController: CardController) :
        CheckoutChooseCardPresenter(view, cardController), InstallmentSelectOneListener {

    private val view: InstallmentSelectOneCallback = view

    override fun onInstallmentSelected(method: PaymentMethodOption, installment: Installment) {
        view.showLoadingDialog(null)

        // clear the second card slot
        val DEFAULT_CARD_POSITION = 1
        cardController.setCard(DEFAULT_CARD_POSITION, null)

        // Only the card in slot 0 is used for the payment.
        val card = cardController.getCard(CheckoutSelectOneCardActivity.DEFAULT_CARD_POSITION)

        if (card == null) {
            AppLogger.log(SelectOneCardPresenterImpl::class.java.simpleName,
                    "Can not apply card payment when card isn't selected")
            return
        }

        val addPayment = AddPayment()
        addPayment.installment = installment.count
        addPayment.methodId = method.method.id.toString()

        // An empty account id is handled like null and leaves the field unset.
        if (card.accountId != null && card.accountId!!.isNotEmpty()) {
            addPayment.accountId = card.accountId
        }

        val paymentList = listOf(addPayment)

        CartManager.instance.setPaymentList(paymentList, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
                // Slot 0 is cleared as well, so after a failed request neither slot holds a card.
                cardController.setCard(CheckoutSelectOneCardActivity.DEFAULT_CARD_POSITION, null)
            }

            override fun onSuccess(value: Cart) {
                val resp = value
                view.dismissLoadingDialog()
                view.onPaymentApplied(method, installment)
            }
        })
    }

}
