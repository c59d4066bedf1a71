/*
 * Handles the cart returned after a freight change: failure dismisses the dialog, shows the error
 * and rebuilds addresses from the stored cart, while success shows cart messages and refreshes
 * freight options from the returned cart.
 */
package br.com.mibevel.checkout.presentation.address

import app.cart.CartMessagesPresenter
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

class CartUpdateCallback(private val presenter: CheckoutAddressPresenter) : JsonResponseCallback<Cart>(Cart::class.java) {

    override fun onError(error: MibevelError) {
        with(presenter) {
            this.view.dismissLoadingDialog()
            this.view.showError(error)
            this.updateAddresses(null)
        }
    }

    override fun onSuccess(cart: Cart) {
        presenter.view.dismissLoadingDialog()
        CartMessagesPresenter(presenter.view, cart)
        presenter.refreshFreight(cart)
        presenter.view.showLoading()
    }
}
