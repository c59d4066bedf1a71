/*
 * Relays the result of a multi-freight cart update to the seller freight presenter. Both outcomes
 * dismiss the loading dialog, then call refreshFreight: with the returned cart on success, or with
 * null after an error so the presenter falls back to the cart CartManager holds.
 */
package br.com.mibevel.checkout.presentation.address.seller

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import app.cart.CartMessagesPresenter
import app.util.JsonResponseCallback

internal class CartRequestCallback(private val presenter: CheckoutAddressSelectFreightBySellerPresenter) :
        JsonResponseCallback<Cart>(Cart::class.java) {

    override fun onSuccess(result: Cart) {
        val cart = result as Cart?

        presenter.view.dismissLoadingDialog()

        CartMessagesPresenter(presenter.view, cart)

        presenter.refreshFreight(cart)
    }

    override fun onError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)

        presenter.refreshFreight(null)
    }
}
