/*
 * Finishes an updateProduct request for CartController by dismissing the loading dialog, then
 * reporting onCartSynced, or onUpdateFailed plus the error view; the caller's optional callback
 * hears only of success.
 */
package app.cart

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

class CartRefreshCallback internal constructor(private val controller: CartController, private val callback: JsonResponseCallback<Cart>?) : JsonResponseCallback<Cart>(Cart::class.java) {

    override fun onSuccess(result: Cart) {
        controller.loading.dismissLoadingDialog()
        // Runs before the handler, so the handler sees the messages already cleared.
        CartController.showMessages(controller, result)
        controller.notification.onCartSynced(result)
        callback?.onSuccess(result)
    }

    override fun onError(error: MibevelError) {
        controller.loading.dismissLoadingDialog()
        controller.notification.onUpdateFailed(error)
        controller.errorHandler.showError(error)
    }
}
