/*
 * Handles a cart response for CheckoutSelectTwoCardsPresenter like CardsCartCallback, but success
 * does not hide the card list: the dialog closes, then options and views reload or the error
 * shows.
 */
package br.com.mibevel.checkout.presentation.card.select.two

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

class CardsRefreshCallback(private val presenter: CheckoutSelectTwoCardsPresenter) :
    JsonResponseCallback<Cart>(Cart::class.java) {

    override fun onError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
    }

    override fun onSuccess(cart: Cart) {
        presenter.view.dismissLoadingDialog()

        CheckoutSelectTwoCardsPresenter.loadPaymentOptionsFor(presenter, cart)
        CheckoutSelectTwoCardsPresenter.refreshPaymentViews(presenter)
    }
}
