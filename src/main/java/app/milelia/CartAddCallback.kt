/*
 * Reacts to the cart-add result for the presenter's view: success closes the screen and hides the
 * loading dialog; failure hides the dialog and shows the error.
 */
package app.milelia

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import app.util.JsonResponseCallback

class CartAddCallback(private val owner: MileLiaPresenter) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(result: Cart) {
        owner.view.finish()
        owner.view.dismissLoadingDialog()
    }

    override fun onError(error: MibevelError) {
        owner.view.dismissLoadingDialog()
        owner.view.showError(error)
    }
}
