/*
 * Keeps one process-wide shopping cart in step with the remote cart service and tells subscribers
 * when its item count changes. Most calls that change the cart stamp the stored cart id onto a
 * request, then either post JSON to an endpoint under the configured base URL or go through
 * CartService. Responses come back through the nested callback classes, and most of them pass the
 * returned cart to updateCart before notifying the caller. updateCart may add a login warning,
 * builds a single payment method when the total is zero, saves the cart in CartStorage, and emits
 * it on the change subject only when the non-gift item count differs from the saved one. While
 * suppressValidation is true, set through setLoading, the login warning is skipped.
 */
package br.com.mibevel.cart.manager

import android.content.Context
import android.util.Log
import analytics.AnalyticsHub
import app.cart2.CartItemSubscription
import app.product.ProductItem
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.DTOCartItemAttachment
import br.com.mibevel.provider.model.DTOProductSubscription
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.GiftAttachment
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MultiFreightRequest
import br.com.mibevel.provider.model.MultiFreightRequestItem
import br.com.mibevel.provider.model.Payment
import br.com.mibevel.provider.model.PaymentMethod
import br.com.mibevel.provider.model.PaymentRequest
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.base.ClientUtils
import cart.service.CartCallback
import cart.service.CartService
import com.google.gson.Gson
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Keeps the shopping cart in sync with the service and notifies
 * listeners when the quantity of items in the cart changes.
 */
object CartManager : CartProvider, CartProductManager, CartAddManager {

    /**
     * Exposed as a static field so Java callers reach this same object without going through the
     * Kotlin object syntax.
     */
    @JvmField
    val instance: CartManager = this

    /**
     * Returns the object itself, so Java code written as CartManager.getInstance() gets the same
     * singleton.
     */
    @JvmStatic
    fun getInstance() = this

    /**
     * While true, updateCart does not add the auto-login warning. Only setLoading changes it.
     */
    private var suppressValidation: Boolean = false

    /**
     * Resolved on first use, which happens in updateCart when it reads string resources.
     */
    private val context: Context by lazy { MibevelApplication.getInstance() as Context }
    /**
     * A PublishSubject delivers only to current subscribers and does not replay the last cart. A
     * late subscriber must call getCart for the current state.
     */
    private val quantityNotifier: PublishSubject<Cart> by lazy { PublishSubject.create() }

    /**
     * Returns null until a cart has been saved to CartStorage.
     */
    override fun getCart(): Cart? {
        return CartStorage.getInstance().cart
    }

    override fun getChangeSubject(): PublishSubject<Cart> {
        return quantityNotifier
    }

    /***
     * Loads the cart from the service, starting from the stored cart or an empty one
     */
    fun refreshCart(callback: JsonResponseCallback<Cart>) {
        // When nothing is stored, an empty Cart is sent instead. CartNonNullCallback saves the
        // answer through updateCart before it reaches the caller.
        CartService.getInstance().getCart(
            getCart() ?: Cart(),
            CartNonNullCallback(
                callback
            )
        )
    }

    fun validateCart(callback: JsonResponseCallback<Cart>?) {
        // Gson serializes a missing cart as the JSON literal null. The reply goes through
        // CartResponseCallback, which also accepts an empty body.
        Service.post(
            MibevelServiceConfig.url + "/cart/validate",
            Gson().toJson(getCart()),
            CartResponseCallback(
                callback
            )
        )
    }

    /***
     * Add once specific product to cart
     *
     * @param product
     * @param sku
     * @param qty
     */
    override fun addProduct(
        product: Product,
        sku: Sku,
        qty: Int,
        callback: JsonResponseCallback<Cart>?,
        sku_path: String?
    ) {
        // A zero or negative quantity is rejected before any analytics or network call. The error
        // carries code -1 and the stored cart is left unchanged.
        if (qty <= 0) {
            Log.e(CartManager::class.java.simpleName, "Unable to add product to cart with quantity $qty")
            callback?.onError(MibevelError().apply {
                code = -1
            })
            return
        }

        // Snapshot of the cart as it was before this add, taken for analytics only. It is an empty
        // list when no cart is stored.
        val products = (getCart()?.items?.map { item ->
            ProductItem(
                item.id,
                item.name,
                item.brand,
                item.category,
                item.price,
                item.quantity
            )
        } ?: mutableListOf())

        // The cart total falls back to 0f when no cart is stored.
        AnalyticsHub.trackAddToCart(
            product,
            sku,
            qty,
            sku_path,
            getCart()?.total ?: 0f,
            products
        )
        // The single item goes through the same path as batch adds, so it gets the stored cart id.
        addProducts(listOf(buildCartItem(product, sku, qty)), callback)
    }

    override fun addProductBatch(products: List<Triple<Product, Sku, Int>>, callback: JsonResponseCallback<Cart>?, sku_path: String?) {
        // One analytics event is tracked per triple, and all of them are tracked before any item
        // is sent.
        products.forEach {
            val productItems = (getCart()?.items?.map { item ->
                ProductItem(
                    item.id,
                    item.name,
                    item.brand,
                    item.category,
                    item.price,
                    item.quantity
                )
            } ?: mutableListOf())

            val (product, sku, qty) = it

            AnalyticsHub.trackAddToCart(
                product,
                sku,
                qty,
                sku_path,
                getCart()?.total ?: 0f,
                productItems
            )
        }

        // All items go out together in a single addProducts call after tracking.
        val productList = products.map {
            val (product, sku, qty) = it
            buildCartItem(product, sku, qty)
        }

        addProducts(productList, callback)
    }

    /***
     * Add product list to cart
     *
     * @param product
     * @param sku
     * @param qty
     */
    override fun addProductList(
        product: List<Product>,
        sku: List<Sku>,
        qty: Int,
        callback: JsonResponseCallback<Cart>?
    ) {
        val products = mutableListOf<CartItem>()
        // Products and skus are paired by index, so sku must have at least as many entries as
        // product or the lookup throws. Every item gets the same qty, and no analytics event is
        // tracked here.
        product.forEachIndexed { index, p ->
            products.add(buildCartItem(p, sku[index], qty))
        }

        addProducts(products, callback)
    }

    /***
     * Empty Cart
     */
    fun clearCart() {
        // The count is taken before clearing. An empty Cart is emitted only if there were non-gift
        // units, so clearing an empty or gift-only cart stays silent.
        val change = countItems(getCart()) != 0
        CartStorage.getInstance().clearSelectedCart()

        if (change) {
            getChangeSubject().onNext(Cart())
        }
    }

    /***
     * Add or update Attachment for product in cart at cart position
     * @param cartItemPosition
     * @param attachment
     */
    @JvmStatic
    fun addAttachments(
        cartItemPosition: Int,
        attachment: List<DTOCartItemAttachment>,
        callback: JsonResponseCallback<Cart>?
    ) {
        // The result is a single CartItem that carries the stored cart id, the given position and
        // the attachments. It is sent as a one-element JSON array.
        val items = listOf(Pair(cartItemPosition, attachment)).map {
            CartItem().apply {
                this.position = it.first
            } to it.second
        }.map {
            CartItem().apply {
                cartId = CartManager.getCartId()
                position = it.first.position
                attachments = it.second
            }
        }
        Service.post(
            MibevelServiceConfig.url + "/cart/product/attachment",
            Gson().toJson(items),
            CartServiceCallback(callback)
        )
    }

    /**
     * Posts the whole stored cart rather than just its id.
     */
    fun removeClient(callback: JsonResponseCallback<Cart>?) {
        Service.post(
            MibevelServiceConfig.url + "/cart/client/remove",
            Gson().toJson(getCart()),
            CartServiceCallback(callback)
        )
    }

    /***
     * Add Client data to cart, will be required to make checkout
     *
     * @param client
     */
    override fun addClient(client: AddClient, callback: JsonResponseCallback<Cart>?) {
        // Writes the cart id into the caller's AddClient object itself.
        client.cartId = getCartId()
        Service.post(
            MibevelServiceConfig.url + "/cart/client/add",
            Gson().toJson(client),
            CartServiceCallback(callback)
        )
    }

    /***
     * Get Quantity of all non-gift Items in Cart
     *
     * @param cart
     * @return Quantity of items
     */
    @JvmStatic
    fun countItems(cart: Cart?): Int {
        // Gift items are excluded, and a null cart or item list gives 0. For example, non-gift
        // quantities 2 and 3 plus a gift of 1 give 5.
        return cart?.items?.filter { it.isGift.not() }?.sumBy { it.quantity } ?: 0
    }

    /**
     * Send PaymentRequest to the API
     *
     * @param paymentRequest containing all payment method
     */
    fun setPayments(
        paymentRequest: PaymentRequest,
        callback: JsonResponseCallback<Cart>?
    ) {
        // Any cart id the caller set is replaced by the stored one.
        paymentRequest.cartId = getCartId()

        // Gift cards already on the stored cart are carried into the request so setting payments
        // keeps them. When there are none, the request keeps its own giftCards.
        val giftCards = getCart()?.payment?.giftCards
        if (!giftCards.isNullOrEmpty()) {
            paymentRequest.giftCards = giftCards
        }

        Service.post(
            MibevelServiceConfig.url + "/cart/payment/set",
            Gson().toJson(paymentRequest),
            CartServiceCallback(callback)
        )
    }

    /**
     * Send PaymentRequest to the API with Gift Card
     *
     * @param giftCard GiftCard object
     */
    fun setGiftCard(giftCard: GiftCard, callback: JsonResponseCallback<Cart>?) {
        // Payments are rebuilt from the methods currently selected so they survive adding a gift
        // card. A method with id 7 and no selected installment becomes methodId "7", installment
        // 1, value 0f. Without a cart or selected methods, payments is null. giftCards holds only
        // this card.
        val paymentRequest = PaymentRequest().apply {
            cartId = CartManager.getCartId()
            payments = getCart()?.payment?.selectedPaymentMethods?.map {
                AddPayment().apply {
                    methodId = it.id.toString()
                    installment = it.selectedInstallment?.count ?: 1
                    value = it.selectedInstallment?.value ?: 0f
                }
            }?.toCollection(ArrayList())
            giftCards = listOf(giftCard)
        }

        Service.post(
            MibevelServiceConfig.url + "/cart/payment/set",
            Gson().toJson(paymentRequest),
            CartServiceCallback(callback)
        )
    }

    /**
     * Send PaymentRequest List to the API
     *
     * @param payment List of AddPayment
     */
    fun setPaymentList(payment: List<AddPayment>, callback: JsonResponseCallback<Cart>?) {
        // Delegates so that setPayments fills in the cart id and the stored gift cards.
        setPayments(
            paymentRequest = PaymentRequest().apply {
                payments = payment
            },
            callback = callback
        )
    }

    /***
     * Set Sender Data to cart
     *
     * @param address ClientAddress
     */
    fun setClientAddress(
        address: ClientAddress,
        callback: JsonResponseCallback<Cart>?
    ) {
        address.cartId = getCartId()
        // Inside this object the name resolves to the nested CartUpdateCallback, so the returned
        // cart is saved through updateCart.
        CartService.getInstance().addAddress(
            address,
            CartUpdateCallback(
                callback
            )
        )
    }

    fun setMultiFreight(
        skuId: ArrayList<String>,
        freight: Freight,
        callback: JsonResponseCallback<Cart>?
    ) {
        // One MultiFreightRequestItem is built per sku id, and all share the freight id, delivery
        // windows and pickup point. For example, two sku ids give two items with the same
        // freight.id. Receiver data is set once on the request.
        Service.post(
            MibevelServiceConfig.url + "/cart/multfreight/add",
            Gson().toJson(MultiFreightRequest().apply {
                this.cartId = CartManager.getCartId()
                receiverDocument = freight.receiverDocument
                receiverName = freight.receiverName
                freights = skuId.map {
                    MultiFreightRequestItem(
                        it,
                        freight.id,
                        freight.selectedDeliveryWindows,
                        freight.pickupPointId
                    )
                }.toCollection(ArrayList())
            }),
            CartServiceCallback(callback)
        )
    }

    fun setItemSubscription(
        item: CartItem,
        subscription: DTOProductSubscription.Item,
        callback: JsonResponseCallback<Cart>?
    ) {
        // Identifies the item by cart id and uid and sends the chosen subscription.
        Service.post(
            MibevelServiceConfig.url + "/cart/subscription/set",
            Gson().toJson(CartItemSubscription().apply {
                cartId = getCartId()
                uid = item.uid
                selected = subscription
            }),
            CartServiceCallback(callback)
        )
    }

    fun removeItemSubscription(item: CartItem, callback: JsonResponseCallback<Cart>?) {
        // Same payload as setItemSubscription, but no selected subscription is set.
        Service.post(
            MibevelServiceConfig.url + "/cart/subscription/unset",
            Gson().toJson(CartItemSubscription().apply {
                cartId = getCartId()
                uid = item.uid
            }),
            CartServiceCallback(callback)
        )
    }

    /**
     * Add EGIFT Card Attachments
     *
     * @param cartItemPosition
     * @param attachment
     */
    fun addGiftAttachments(
        cartItemPosition: Int,
        attachment: List<DTOCartItemAttachment>,
        callback: JsonResponseCallback<Cart>?
    ) {
        // Uses the same endpoint as addAttachments, but with a GiftAttachment payload built from
        // the cart id and position.
        val items = listOf(
            GiftAttachment(
                attachment,
                getCartId(),
                cartItemPosition
            )
        )

        Service.post(
            MibevelServiceConfig.url + "/cart/product/attachment",
            Gson().toJson(items),
            CartServiceCallback(callback)
        )
    }

    /*****************************************************************************************/
    /********************************* INTERNAL CALLBACKS ************************************/
    /*****************************************************************************************/
    class CartResponseCallback(private val callback: JsonResponseCallback<Cart>?) : ServiceCallback {

        override fun returnSuccess(stringReturn: String) {
            // For an empty body, the stored cart is answered without calling updateCart, so
            // nothing is emitted. With no stored cart it reloads, or does nothing when there is no
            // callback.
            if (stringReturn.isEmpty()) {
                // Empty response: answer with the stored cart, or reload it when there is none
                val currentCart = CartManager.getCart()
                if (currentCart == null) {
                    callback?.let { CartManager.refreshCart(it) }
                } else {
                    callback?.onSuccess(currentCart)
                }
                return
            }

            // A parse failure becomes null and is reported below with error code -3. CartService's
            // own Gson setup is used for parsing.
            val cartResponse = try {
                CartService.createGson().fromJson(stringReturn, Cart::class.java)
            } catch (e: Exception) {
                null
            }

            if (cartResponse == null) {
                if (callback == null) {
                    return
                } else {
                    callback.onError(
                        MibevelError().apply { code = -3 }
                    )
                }

                return
            }

            // The cart is saved before the caller is notified, so code in onSuccess that reads the
            // storage sees the new cart.
            CartManager.updateCart(
                cartResponse
            )

            callback?.onSuccess(cartResponse)
        }

        override fun returnError(error: MibevelError) {
            callback?.onError(error)
        }
    }

    /**
     * Like CartNonNullCallback, CartLoadCallback and CartUpdateCallback below, this saves the cart
     * through updateCart first and then forwards success or error. Only CartNonNullCallback
     * requires a callback.
     */
    class CartAddCallback(private val callback: JsonResponseCallback<Cart>?) :
        CartCallback {

        override fun onSuccess(result: Cart) {
            CartManager.updateCart(result)

            callback?.onSuccess(result)
        }

        override fun returnError(error: MibevelError) {
            callback?.onError(error)
        }
    }

    class CartNonNullCallback(private val callback: JsonResponseCallback<Cart>) :
        CartCallback {

        override fun onSuccess(result: Cart) {
            CartManager.updateCart(result)

            callback.onSuccess(result)
        }

        override fun returnError(error: MibevelError) {
            callback.onError(error)
        }
    }

    class CartLoadCallback(private val callback: JsonResponseCallback<Cart>?) : CartCallback {

        override fun onSuccess(result: Cart) {
            CartManager.updateCart(result)

            callback?.onSuccess(result)
        }

        override fun returnError(error: MibevelError) {
            callback?.onError(error)
        }
    }

    class CartUpdateCallback(private val callback: JsonResponseCallback<Cart>?) :
        CartCallback {

        override fun onSuccess(result: Cart) {
            updateCart(result)

            callback?.onSuccess(result)
        }

        override fun returnError(error: MibevelError) {
            callback?.onError(error)
        }
    }

    fun addProducts(products: List<CartItem>, callback: JsonResponseCallback<Cart>?) {
        // The cart id is read once and overwrites the one buildCartItem set. It is an empty string
        // when none is stored.
        val cartId = getCartId()
        products.forEach {
            it.cartId = cartId
        }

        CartService.getInstance().addProducts(products, CartLoadCallback(callback))
    }

    override fun updateProduct(product: Product, sku: Sku, qty: Int, callback: JsonResponseCallback<Cart>?) {
        // Same guard as addProduct: a zero or negative quantity fails with code -1 and nothing is
        // sent.
        if (qty <= 0) {
            Log.e(CartManager::class.java.simpleName, "Unable to product product in cart with quantity $qty")
            callback?.onError(MibevelError().apply {
                code = -1
            })
            return
        }

        // The fully qualified name selects the package-level CartUpdateCallback, not the nested
        // class of the same name.
        CartService.getInstance().updateProductQuantity(
            listOf(buildCartItem(product, sku, qty)),
            br.com.mibevel.cart.manager.CartUpdateCallback(callback)
        )
    }

    override fun removeProduct(product: Product, sku: Sku, callback: JsonResponseCallback<Cart>?) {
        // Quantity 0 is used only to build an item that names the product, sku and seller.
        CartService.getInstance().removeProduct(
            listOf(buildCartItem(product, sku, 0)),
            CartAddCallback(callback)
        )
    }

    override fun syncCart(products: ArrayList<CartItem>, callback: JsonResponseCallback<Cart>?) {
        // Sends the given items through CartService.removeProduct, and the returned cart is saved
        // through CartAddCallback.
        CartService.getInstance().removeProduct(
            products,
            CartAddCallback(callback)
        )
    }

    fun getCartId(): String {
        // Returns an empty string when no cart id has been stored.
        return CartStorage.getInstance().cartId ?: ""
    }

    fun getItemCount() : Int {
        return CartManager.countItems(CartStorage.getInstance().cart)
    }

    fun updateCart(cart: Cart) {

        // Compares non-gift counts before saving. For example, a stored cart of 3 units replaced
        // by a different cart with 3 units emits nothing.
        val change = countItems(CartStorage.getInstance().cart) != countItems(cart)

        //check only is logged
        if (!suppressValidation && ClientUtils.isLogged() && (cart.client == null || ClientUtils.get()?.token != cart.client?.token || !cart.isLogged)) {

            // A warning is appended when the user is logged in and the cart has no client, has a
            // different token, or is not flagged logged. This is skipped while suppressValidation
            // is true. Each such call adds one more warning to the incoming cart's messages.
            if (cart.messages == null) {
                cart.messages = mutableListOf()
            }

            cart.messages!!.add(
                MibevelError(context.getString(R.string.rfeature_errors_auto_login)).apply {
                    this.status = "warning"
                }
            )
        }

        // Only an exact 0f total triggers this. The available and selected methods are replaced by
        // one method whose type and id are both -3, keyed in the map by the string "-3".
        if (cart.total == 0f) {
            if (cart.payment == null) {
                cart.payment = Payment()
            }

            cart.payment.isFree = true

            val allPayment = PaymentMethod().apply {
                name = context.getString(R.string.rfeature_checkout_payment_free)
                type = -3
                id = type
            }
            cart.payment.availablePaymentMethods = mapOf(
                Pair(
                    allPayment.type.toString(),
                    listOf(allPayment)
                )
            )

            cart.payment.selectedPaymentMethods = arrayListOf(allPayment)
        }

        // The cart is saved on every call. Emission comes after the save, so subscribers reading
        // storage see the new cart.
        CartStorage.getInstance().saveCart(cart)
        if (change) {
            getChangeSubject().onNext(cart)
        }
    }

    override fun getSuppressValidation(): Boolean {
        return suppressValidation
    }

    /**
     * This is the only setter for suppressValidation.
     */
    override fun setLoading(loading: Boolean) {
        this.suppressValidation = loading
    }

    @JvmStatic
    fun buildCartItem(product: Product, sku: Sku, qty: Int): CartItem {
        val cartItem = CartItem()
        cartItem.cartId = getCart()?.id
        cartItem.id = product.realId
        cartItem.skuId = sku.id
        // Uses the first seller's Id, or "1" when the sku has no sellers.
        cartItem.sellerId = sku.sellers.firstOrNull()?.Id ?: "1"
        cartItem.quantity = qty

        return cartItem
    }
}
