/*
 * Drives add, update and buy actions on the cart from a product screen. Each action shows a
 * loading dialog, tells a lazily created CartHandler that work has started, and hands the request
 * to a CartProductManager. The callback given to the manager dismisses loading and shows messages
 * or errors through whichever view interfaces the activity implements. It then reports the outcome
 * to the handler and to the caller. The presenter also binds the cart badge to a menu item.
 */
package app.cart

import android.app.Activity
import android.util.Log
import android.view.MenuItem
import modules.ModuleRegistry
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import app.ui.activity.ToastView
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.base.utils.CartResultCallback

class ProductCartPresenter(private val activity: Activity) {

    /**
     * Created on first use by getCartPresenter and kept for the life of this presenter.
     */
    private var cartPresenter: CartHandler? = null
    private var badge: CartBadgeMenu? = null

    /**
     * Skipped while the activity is finishing. An activity that is not a LoadingView only produces
     * a log line.
     */
    private fun showLoading() {
        if (!this.activity.isFinishing) {
            val activity = this.activity
            if (activity is LoadingView) {
                activity.showLoadingDialog(null)
            } else {
                this.logMissingInterface(LoadingView::class.java)
            }
        }
    }

    private fun <T> logMissingInterface(i: Class<T>) {
        Log.e(ProductCartPresenter::class.java.simpleName, activity.javaClass.simpleName + " does not implements " + i.simpleName)
    }

    /**
     * Asks the factory on every call; nothing is cached here.
     */
    protected fun getProductManager(): CartProductManager {
        return CartProductManager.CartProductManagerFactory.create()
    }

    fun addProduct(product: Product, sku: Sku, quantity: Int, callback: JsonResponseCallback<Cart>?) {
        this.showLoading()

        this.getCartPresenter().onRefreshing()

        // The inline callback follows the same steps, in the same order, as AddProductCallback, so
        // single and batch adds behave alike.
        this.getProductManager().addProduct(product, sku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {

            override fun onSuccess(result: Cart) {
                dismissLoading(this@ProductCartPresenter)
                showCartMessages(this@ProductCartPresenter, result)

                getCartPresenter().onCartChanged(result)

                callback?.onSuccess(result)

            }

            override fun onError(error: MibevelError) {
                dismissLoading(this@ProductCartPresenter)

                getCartPresenter().onRefreshFailed(error)

                showError(this@ProductCartPresenter, error)
                callback?.onError(error)
            }
        }, "product_detail")
    }

    fun addProducts(products: ArrayList<Triple<Product, Sku, Int>>, callback: JsonResponseCallback<Cart>?) {
        this.showLoading()

        this.getCartPresenter().onRefreshing()

        this.getProductManager().addProductBatch(products, AddProductCallback(this, callback), "product_detail")
    }

    /**
     * Each call replaces the stored badge, so cartBadge returns the one for the most recently
     * bound item.
     */
    fun bindCartBadge(item: MenuItem) {
        val c = CartManager.instance
        val pm = CartProductManager.CartProductManagerFactory.create()
        badge = CartBadgeMenu(this.activity, item, c, pm)
    }

    /** The badge of the last menu bound; only after bindCartBadge. */
    fun cartBadge(): CartBadgeMenu = badge!!

    /**
     * Builds the handler through CartPresenterFactory on the first call, so the module registry
     * and store configuration are read then, not when the presenter is constructed.
     */
    fun getCartPresenter(): CartHandler {
        if (this.cartPresenter == null) {
            this.cartPresenter = CartPresenterFactory.create(this.activity)
        }

        return this.cartPresenter!!
    }

    fun buyProduct(product: Product, sku: Sku, callback: CartResultCallback?) {
        this.showLoading()
        this.getCartPresenter().onCartResumed()
        this.getProductManager().removeProduct(product, sku, BuyProductCallback(this, callback))
    }

    fun addProductWithQuantity(product: Product, sku: Sku, quantity: Int, callback: CartResultCallback?) {
        this.showLoading()
        this.getCartPresenter().onCartLoading()
        this.getProductManager().updateProduct(product, sku, quantity, AddProductWithQuantityCallback(this, callback))
    }

    /**
     * Picks the handler in a fixed order: a module-supplied CartHandler, then
     * WarrantyCartListener, then CartOpenListener, then CartAlertNotifier. For example, with no
     * module and both open-cart flags true, WarrantyCartListener is returned.
     */
    object CartPresenterFactory {
        fun create(activity: Activity): CartHandler {
            // A module may provide its own handler; otherwise the store configuration decides
            val onCreateCartPresenter = ModuleRegistry.getModule(ModuleName.CUSTOM_CART_PRODUCT_NOTIFICATION)?.createObject("CREATE_CART_PRODUCT_MANAGER", activity) as? CartHandler

            if (onCreateCartPresenter != null) {
                return onCreateCartPresenter
            }

            val openCartWarrantyAfterAddProductToCart = StoreConfig.getBoolean(ConfigurationEnum.openCartAndWarrantyAfterAddProductToCart)

            if (openCartWarrantyAfterAddProductToCart) {
                return WarrantyCartListener(activity)
            }

            val openAfterAddProductToCart = StoreConfig.getBoolean(ConfigurationEnum.openCartAfterAddProductToCart)

            if (openAfterAddProductToCart) {
                return CartOpenListener(activity)
            }

            return CartAlertNotifier(activity)
        }
    }

    companion object {
        /**
         * Unlike showLoading, this runs even when the activity is finishing.
         */
        fun dismissLoading(presenter: ProductCartPresenter) {
            if (presenter.activity is LoadingView) {
                presenter.activity.dismissLoadingDialog()
            } else {
                presenter.logMissingInterface(LoadingView::class.java)
            }
        }

        fun showError(presenter: ProductCartPresenter, error: MibevelError) {
            if (presenter.activity is ErrorView) {
                presenter.activity.showError(error)
            } else {
                presenter.logMissingInterface(ErrorView::class.java)
            }
        }

        /**
         * With a non-empty message list, the toast is shown (or the missing interface is logged).
         * The messages are then nulled and the cart is saved to CartManager, so the same messages
         * are not shown twice. An empty or null list leaves the cart untouched.
         */
        fun showCartMessages(presenter: ProductCartPresenter, cart: Cart) {
            val messages = cart.messages
            if (cart.messages != null && cart.messages.size > 0) {
                if (presenter.activity is ToastView) {
                    (presenter.activity as ToastView).showToast(messages)
                } else {
                    presenter.logMissingInterface(ToastView::class.java)
                }

                cart.messages = null
                CartManager.instance.updateCart(cart)
            }
        }
    }
}
