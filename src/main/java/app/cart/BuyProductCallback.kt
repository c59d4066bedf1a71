/*
 * Completes a request started by buyProduct in the presenter. Loading is dismissed first, then
 * cart messages are shown and cleared. The cart handler receives onCartAdded or onAddFailed, and
 * the optional CartResultCallback is called last with the same cart or error.
 */
package app.cart

import br.com.mibevel.base.utils.CartResultCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import app.util.JsonResponseCallback

internal class BuyProductCallback(private val presenter: ProductCartPresenter, private val callback: CartResultCallback?) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(result: Cart) {
        ProductCartPresenter.dismissLoading(presenter)
        ProductCartPresenter.showCartMessages(presenter, result)
        presenter.getCartPresenter().onCartAdded(result)

        if (callback != null) {
            callback.onSuccess(result)
        }
    }

    override fun onError(error: MibevelError) {
        ProductCartPresenter.dismissLoading(presenter)
        presenter.getCartPresenter().onAddFailed(error)
        ProductCartPresenter.showError(presenter, error)

        if (callback != null) {
            callback.onError(error)
        }
    }
}
