/*
 * Turns the cart service's reply to a payment update into calls on the presenter's view: the
 * parsed Cart is not used, and success only tells the view the promissory payment is done.
 */
package br.com.mibevel.checkout.presentation.promissoryCredit

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import app.util.JsonResponseCallback

internal class PromissoryCartCallback(private val presenter: PromissoryPresenter) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(cart: Cart) {
        presenter.view.showPromissoryCredit()
    }

    override fun onError(error: MibevelError) {
        presenter.view.showError(error)
    }
}
