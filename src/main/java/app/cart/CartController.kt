/*
 * Wraps another CartProductManager so that cart changes show a loading dialog, let the CartHandler
 * snapshot the cart, and turn the result into handler events and toasts. Most requests first call
 * a pre-request handler method, then delegate to the wrapped manager with a callback that
 * dismisses the dialog, calls showMessages and fires the matching result event. Adds and batches
 * pair onRefreshing with onCartChanged, updates pair onCartLoading with onCartSynced, and removals
 * and syncs pair onCartResumed with onCartAdded. The caller's callback only ever receives
 * onSuccess.
 */
package app.cart

import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import app.ui.activity.ToastView
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.orders.presentation.detail.OrderDetailView
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The three view parameters are the same kind of object, held below under the narrower
 * LoadingView, ErrorView and ToastView types. The loading and errorHandler views are internal so
 * the separate callback classes can reach them.
 */
class CartController(
    loading: OrderDetailView,
    errorHandler: OrderDetailView,
    toast: OrderDetailView,
    internal val notification: CartHandler,
    private val manager: CartProductManager
) : CartProductManager {

    internal val loading: LoadingView = loading
    internal val errorHandler: ErrorView = errorHandler
    private val toast: ToastView = toast

    /**
     * Exposes the shared CartManager change stream, not the wrapped manager's.
     */
    override fun getChangeSubject(): PublishSubject<Cart> {
        return CartManager.getInstance().changeSubject
    }

    override fun addProductList(products: List<Product>, sku: List<Sku?>, quantity: Int, callback: JsonResponseCallback<Cart>?) {
        val bulkCallback = BulkAddCallback(this, callback)
        manager.addProductList(products, sku, quantity, bulkCallback)
    }

    override fun addProduct(product: Product, sku: Sku, quantity: Int, callback: JsonResponseCallback<Cart>?, tag: String?) {
        loading.showLoadingDialog(null)
        // Called before the request so a handler can snapshot the cart as it was before the add.
        notification.onRefreshing()

        manager.addProduct(product, sku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(result: Cart) {
                loading.dismissLoadingDialog()
                showMessages(this@CartController, result)
                notification.onCartChanged(result)
                callback?.onSuccess(result)
            }

            override fun onError(error: MibevelError) {
                loading.dismissLoadingDialog()
                notification.onRefreshFailed(error)
                errorHandler.showError(error)
            }
        }, "cart")
    }

    override fun updateProduct(product: Product, sku: Sku, quantity: Int, callback: JsonResponseCallback<Cart>?) {
        loading.showLoadingDialog(null)
        // Issues updateProduct on the wrapped manager. The result arrives through
        // CartRefreshCallback as onCartSynced, which reports both additions and removals.
        notification.onCartLoading()

        val refreshCallback = CartRefreshCallback(this, callback)
        manager.updateProduct(product, sku, quantity, refreshCallback)
    }

    override fun removeProduct(product: Product, sku: Sku, callback: JsonResponseCallback<Cart>?) {
        loading.showLoadingDialog(null)
        // Removals use the same pre- and post-events as syncCart, so CartAlertNotifier reports the
        // result as removed items.
        notification.onCartResumed()

        val removeCallback = object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(result: Cart) {
                loading.dismissLoadingDialog()
                showMessages(this@CartController, result)
                notification.onCartAdded(result)
                callback?.onSuccess(result)
            }

            override fun onError(error: MibevelError) {
                loading.dismissLoadingDialog()
                notification.onAddFailed(error)
                errorHandler.showError(error)
            }
        }

        manager.removeProduct(product, sku, removeCallback)
    }

    override fun syncCart(products: ArrayList<CartItem>, callback: JsonResponseCallback<Cart>?) {
        loading.showLoadingDialog(null)
        notification.onCartResumed()

        val updateCallback = CartUpdateCallback(this, callback)
        manager.syncCart(products, updateCallback)
    }

    /**
     * Same flow as addProduct, for several product, SKU and quantity triples in one request.
     */
    override fun addProductBatch(products: List<Triple<Product, Sku, Int>>, callback: JsonResponseCallback<Cart>?, tag: String?) {
        loading.showLoadingDialog(null)
        notification.onRefreshing()

        manager.addProductBatch(products, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(result: Cart) {
                loading.dismissLoadingDialog()
                showMessages(this@CartController, result)
                notification.onCartChanged(result)
                callback?.onSuccess(result)
            }

            override fun onError(error: MibevelError) {
                loading.dismissLoadingDialog()
                notification.onRefreshFailed(error)
                errorHandler.showError(error)
            }
        }, "cart")
    }

    companion object {

        /**
         * Toasts the cart's server messages once, then clears them and stores the cleared cart
         * back in CartManager. Null or empty messages leave the cart untouched. Each result
         * callback calls this before notifying the handler.
         */
        internal fun showMessages(controller: CartController, cart: Cart) {
            if (cart.messages != null && cart.messages.size > 0) {
                controller.toast.showToast(cart.messages)
                cart.messages = null
                CartManager.getInstance().updateCart(cart)
            }
        }
    }

}
