/*
 * Handles the response to a quantity update. It closes the loading dialog, shows and clears any
 * cart messages, and reports the synced cart or the update failure to the cart handler. Only then
 * does it pass the same cart or error on to the optional CartResultCallback.
 */
package app.cart

import br.com.mibevel.base.utils.CartResultCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import app.util.JsonResponseCallback

class AddProductWithQuantityCallback(private val presenter: ProductCartPresenter, private val callback: CartResultCallback?) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(result: Cart) {
        ProductCartPresenter.dismissLoading(this.presenter)
        ProductCartPresenter.showCartMessages(this.presenter, result)
        this.presenter.getCartPresenter().onCartSynced(result)

        if (callback != null) {
            callback.onSuccess(result)
        }
    }

    override fun onError(error: MibevelError) {
        ProductCartPresenter.dismissLoading(this.presenter)
        this.presenter.getCartPresenter().onUpdateFailed(error)
        ProductCartPresenter.showError(this.presenter, error)

        if (callback != null) {
            callback.onError(error)
        }
    }
}
