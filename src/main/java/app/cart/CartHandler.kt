package app.cart

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

/**
 * Told of each step of a cart action started from a product or order screen: loading, the cart
 * that came back, or the failure of an add, update or refresh.
 */
interface CartHandler {
    fun onCartLoading()
    fun onRefreshing()
    fun onCartChanged(cart: Cart)
    fun onCartAdded(cart: Cart)
    fun onRefreshFailed(error: MibevelError)
    fun onCartSynced(cart: Cart)
    fun onUpdateFailed(error: MibevelError)
    fun onCartCleared()
    fun onCartResumed()
    fun onAddFailed(error: MibevelError)

    /** A cart result came back without a cart (or was cancelled): tells the person the cart was not updated. */
    fun showCartError()

    /** Takes down the loading dialog a cart action put on the screen. */
    fun hideLoading()
}
