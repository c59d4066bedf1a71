/*
 * Relays the outcome of a cart add request: the loading dialog is dismissed, cart messages are
 * shown, and the cart handler learns of the change or failure before the optional caller callback
 * runs.
 */
package app.cart

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

class AddProductCallback(private val presenter: ProductCartPresenter, private val callback: JsonResponseCallback<Cart>?) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(result: Cart) {
        ProductCartPresenter.dismissLoading(this.presenter)
        // When there are messages, this nulls result.messages and stores the cart. The caller's
        // callback below therefore receives the cart without them.
        ProductCartPresenter.showCartMessages(this.presenter, result)
        this.presenter.getCartPresenter().onCartChanged(result)

        this.callback?.onSuccess(result)
    }

    override fun onError(error: MibevelError) {
        ProductCartPresenter.dismissLoading(this.presenter)
        this.presenter.getCartPresenter().onRefreshFailed(error)
        ProductCartPresenter.showError(this.presenter, error)

        this.callback?.onError(error)
    }
}
