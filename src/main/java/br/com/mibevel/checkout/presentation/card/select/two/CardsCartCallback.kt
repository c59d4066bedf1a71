/*
 * Handles a cart response for CheckoutSelectTwoCardsPresenter: it always closes the loading
 * dialog, then either reloads payment options and views from the cart or shows the error.
 */
package br.com.mibevel.checkout.presentation.card.select.two

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

class CardsCartCallback(private val presenter: CheckoutSelectTwoCardsPresenter) :
    JsonResponseCallback<Cart>(Cart::class.java) {

    override fun onSuccess(cart: Cart) {
        presenter.view.dismissLoadingDialog()

        CheckoutSelectTwoCardsPresenter.loadPaymentOptionsFor(presenter, cart)
        CheckoutSelectTwoCardsPresenter.refreshPaymentViews(presenter)

        // Unlike CardsRefreshCallback, this success path also hides the card list.
        presenter.view.hideCardList()
    }

    override fun onError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
    }
}
