/*
 * Lets a screen open the product module for a result and turn that result into either a cart
 * refresh or a cart error, and removes items through CartService. startProductFlow hides the
 * presenter's loading state before launching with requestCode. The host must then pass its
 * activity results to handleActivityResult, which reads the shared CartManager.cart.
 */
package app.cart

import android.app.Activity
import app.redirect.redirectForResult
import app.ui.activity.LoadingView
import br.com.mibevel.provider.model.CartItem
import cart.service.CartCallback
import cart.service.CartService
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName

class CartResultHandler @JvmOverloads constructor(
    private val activity: Activity,
    helper: ProductCartPresenter,
    private val requestCode: Int = 7894
) {
    private val notification = helper.getCartPresenter()

    /**
     * Returns true for every result that carries requestCode, whether it succeeded or not, so the
     * caller treats it as handled; any other code gives false and is left for other handlers.
     */
    fun handleActivityResult(receivedRequestCode: Int, resultCode: Int): Boolean {
        return if (receivedRequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val cart = CartManager.cart

                if (cart != null) {
                    notification.onCartSynced(cart)
                    true
                } else {
                    notification.showCartError()
                    true
                }
            } else {
                notification.showCartError()
                true
            }
        } else false
    }

    /** Gets the cart that removeItem's request answers: the screen listing the items draws it. */
    var removeCallback: CartCallback? = null

    /** Removes [item] from the cart, with the loading dialog up until removeCallback has the answer. */
    fun removeItem(item: CartItem) {
        (activity as? LoadingView)?.showLoadingDialog(null)
        CartService.getInstance().removeProducts(listOf(item), removeCallback)
    }

    fun startProductFlow(product: Any?) {
        notification.hideLoading()

        redirectForResult(activity, ModuleName.PRODUCT, requestCode, product)
    }
}
