package br.com.mibevel.orders.presentation.detail

import android.content.Context
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.MibevelApplication
import app.cart.CartController
import app.cart.CartHandler
import mibevel.client.api.ClientService
import mibevel.client.api.OrderCallback
import com.google.gson.Gson
import app.util.JsonResponseCallback
import app.util.WeakLazy

class OrderDetailPresenter(private val view: OrderDetailView, private val notification: CartHandler) {

    /**
     * Resolved lazily from the application instance through WeakLazy rather than held strongly.
     */
    private val context: Context by WeakLazy { MibevelApplication.getInstance() as Context }

    private val cartManager = lazy<CartProductManager> {
        CartController(view, view, view, notification, CartProductManager.CartProductManagerFactory.create())
    }

    protected lateinit var order: Order

    /**
     * Loads the order by its id
     */
    private fun loadOrderById(orderId: Int) {
        view.apply {
            showLoadingDialog(null)
            val appContext = context
            // The detail request only needs an Order carrying the id, sent as a string.
            val order = Order().also { it.orderId = orderId.toString() }
            ClientService.getInstance().getOrderDetail(order, object : OrderCallback {
                override fun onOrderLoaded(result: Order) {
                    // order is set only here or from parsed JSON; addProductsToCart does nothing
                    // before either, since it is lateinit.
                    this@OrderDetailPresenter.order = result
                    dismissLoadingDialog()
                    showOrder(result)
                }

                override fun returnError(error: MibevelError) {
                    dismissLoadingDialog()
                    showError(error)
                }
            })
        }
    }

    /**
     * Add all products from order to cart
     */
    fun addProductsToCart() {
        if (!::order.isInitialized) return
        // Each entry pairs the product with its first SKU and that SKU's first seller quantity; a
        // product without SKU or seller throws, and a null list adds nothing.
        val products = order.products?.map { Triple(it, it.skus.get(0), it.skus.first().sellers.first().Quantity) }

        products?.let {
            view.apply {
                showLoadingDialog(null)

                cartManager.value.addProductBatch(products, object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(value: Cart) {
                        dismissLoadingDialog()
                    }

                    override fun onError(error: MibevelError) {
                        dismissLoadingDialog()
                        showError(error)
                    }
                }, "my_orders")
            }
        }
    }

    /**
     * Loads the order from an id or a JSON payload
     */
    fun loadOrderFromContent(content: String) {
        view.apply {
            // Numeric content such as "42" is treated as an order id; anything else is parsed as
            // Order JSON.
            try {
                // Try to get the order by ID
                loadOrderById(content.toInt())
            } catch (ex: Exception) {
                try {
                    // In case it fails, it tries to read it as a JSON object
                    order = Gson().fromJson(content, Order::class.java)
                    showOrder(order)
                } catch (iex: Exception) {
                    // If all of them fail, the view is just closed
                    finish()
                }
            }
        }
    }
}
