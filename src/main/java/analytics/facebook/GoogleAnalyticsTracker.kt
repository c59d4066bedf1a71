/*
 * Turns the app's analytics calls into Firebase Analytics events. Most tracking methods fill a
 * Bundle with parameters, using keys that are either literals or read from string resources.
 * Product lists are flattened into parcelable Bundles by toBundleArray, and the result goes
 * through sendEvent. sendEvent normalizes the event name, adds any campaign attribution currently
 * held by AnalyticsHub, and logs the event. A few methods call firebaseAnalytics.logEvent
 * directly, so their names are used verbatim and they carry no campaign parameters. The currency
 * and the Firebase instance are resolved once per tracker and then shared by every method.
 */
package analytics.facebook

import analytics.AnalyticsHub
import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import app.product.ProductItem
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.utils.ui.helper.LocaleHelper
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList
import java.util.Currency
import java.util.Locale
import utils.BundleFactory

/**
 * Firebase-backed AnalyticsTracker. It holds no per-event state, so each tracking call builds its
 * own Bundle and its calls can happen in any order.
 */
class GoogleAnalyticsTracker
@SuppressLint("MissingPermission")
constructor(application: MibevelApplication) : AnalyticsTracker() {

    // Resolved once when the tracker is constructed, so every event from this instance reports the
    // same currency code. Currency.getInstance throws IllegalArgumentException when the locale's
    // country has no ISO currency, which would make construction fail.
    private val currency = Currency.getInstance(LocaleHelper.getCurrencyLocale())

    // Fetched once from the application and reused by sendEvent and by the methods that log
    // directly.
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(application)

    // Kept as the application so that resource lookups for event names and parameter keys do not
    // hold an Activity.
    private val context: Context = application

    // Every event carries the campaign attribution, when known
    private fun sendEvent(bundle: Bundle?, name: String) {
        // Spaces become underscores and the name is lowercased independently of the device locale,
        // e.g. "View Item" becomes "view_item". Names that are already snake case, such as
        // FirebaseAnalytics.Event.SHARE, pass through unchanged.
        val event = name.replace(" ", "_").lowercase(Locale.ROOT)
        // A caller-supplied bundle is filled in place, so the campaign keys below end up in the
        // caller's object too.
        val eventBundle = if (bundle == null) Bundle() else bundle
        // The campaign values are read at send time rather than cached, so an event reflects
        // whatever attribution AnalyticsHub holds at the moment it is sent.
        val campaignMedium = AnalyticsHub.getCampaignMedium()
        val campaignSource = AnalyticsHub.getCampaignSource()
        val campaignName = AnalyticsHub.getCampaignName()

        // Each attribution value is added only when it is non-null. Putting one replaces any
        // existing "medium", "source" or "campaign" value the caller had placed in the bundle.
        if (campaignMedium != null) {
            eventBundle.putString("medium", campaignMedium)
        }
        if (campaignSource != null) {
            eventBundle.putString("source", campaignSource)
        }
        if (campaignName != null) {
            eventBundle.putString("campaign", campaignName)
        }

        firebaseAnalytics.logEvent(event, eventBundle)
    }

    // The event name comes from a string resource and is normalized by sendEvent; the action text
    // is the only parameter.
    override fun trackActionEvent() {
        val label = context.getString(R.string.label_GAB)
        val action = context.getString(R.string.action_D)
        sendEvent(BundleFactory.createBundle("action", action), label)
    }

    // The four login methods skip sendEvent. They log the literal "login" event without campaign
    // attribution, differing only in the "method" value.
    override fun trackEmailLogin() {
        val event = BundleFactory.createBundle("method", "email")
        firebaseAnalytics.logEvent("login", event)
    }

    override fun trackFacebookLogin() {
        val event = BundleFactory.createBundle("method", "facebook")
        firebaseAnalytics.logEvent("login", event)
    }

    override fun trackGoogleLogin() {
        val event = BundleFactory.createBundle("method", "google")
        firebaseAnalytics.logEvent("login", event)
    }

    override fun trackPinLogin() {
        val event = BundleFactory.createBundle("method", "pin")
        firebaseAnalytics.logEvent("login", event)
    }

    // Each CartItem's id, name and brand are forced non-null with !!, so a missing one throws
    // NullPointerException before anything is logged. A null items list still produces an empty
    // item array under the cart_items key.
    override fun trackRemoveFromCart(value: Float, origin: String?, originAction: String, items: List<CartItem>?) {
        val event = Bundle()

        val itemList = mutableListOf<ProductItem>()
        items?.forEach {
            // Category and affiliation are passed as empty strings, so toBundleArray leaves those
            // keys out of every element.
            itemList.add(
                ProductItem(
                    it.id!!,
                    it.name!!,
                    it.brand!!,
                    "",
                    "",
                    it.price,
                    it.quantity
                )
            )
        }

        // The value is stored as a Float, matching the other cart events here; trackPurchase
        // stores a Double instead.
        event.putFloat("value", value)
        // The tracker's locale currency is written under "currency".
        event.putString("currency", currency.currencyCode)
        // The parameter key is read from resources, and its value is originAction.
        event.putString(context.getString(R.string.origin), originAction)
        event.putParcelableArray(context.getString(R.string.cart_items), itemList.toBundleArray())

        sendEvent(event, "remove_from_cart")
    }

    // Sends only the campaign parameters, under a resource-defined event name.
    override fun trackPlainEvent() {
        sendEvent(null, context.getString(R.string.all_accounts))
    }

    override fun trackActionEventAlt() {
        val label = context.getString(R.string.label_k)
        val action = context.getString(R.string.action_c)
        sendEvent(BundleFactory.createBundle("action", action), label)
    }

    override fun trackPlainEventD() {
        sendEvent(null, context.getString(R.string.WC))
    }

    override fun trackPlainEventE() {
        sendEvent(null, context.getString(R.string.WC2))
    }

    // The search term is placed under the literal "search_term" key, then sent with campaign
    // attribution.
    override fun trackSearchResults(value: String) {
        val event = BundleFactory.createBundle("search_term", value)
        sendEvent(event, "view_search_results")
    }

    override fun trackActionEventI() {
        val label = context.getString(R.string.label_R)
        val action = context.getString(R.string.label_D)
        sendEvent(BundleFactory.createBundle("action", action), label)
    }

    // Only each item's name is kept. With empty id, brand, category and affiliation and null price
    // and quantity, every element toBundleArray produces holds only item_name. A null name throws
    // NullPointerException.
    override fun trackBeginCartEvent(items: List<CartItem>, value: Float) {
        val event = Bundle()

        val itemList = mutableListOf<ProductItem>()
        items.forEach {
            itemList.add(ProductItem("", it.name!!, "", "", "", null, null))
        }

        event.putParcelableArray(context.getString(R.string.cart_items), itemList.toBundleArray())
        event.putString("currency", currency.currencyCode)
        // Non-positive totals leave "value" out entirely. For example, 0f is omitted, while 12.5f
        // is sent as value=12.5.
        if (value > 0) event.putFloat("value", value)
        sendEvent(event, context.getString(R.string.category_GACC_CHK))
    }

    override fun trackViewItemList(
        listId: String?,
        listName: String?,
        listType: String,
        items: List<Product>?,
    ) {
        val itemList = mutableListOf<ProductItem>()
        val event = Bundle()

        // The list id is optional, but the list type and the currency are always attached.
        if (listId != null) event.putString(context.getString(R.string.item_list_id), listId)
        event.putString(context.getString(R.string.list_origin), listType)
        event.putString("currency", currency.currencyCode)

        // A null product list leaves out the items key altogether. An empty but non-null list
        // still attaches an empty array.
        items?.let {
            it.forEach {
                // The affiliation is the Name of the first seller of the first SKU when that
                // object is a Seller. When there are no SKUs, no sellers, or an element of another
                // type, it falls back to "", which toBundleArray drops.
                itemList.add(
                    ProductItem(
                        it.id, it.name, it.brand, it.category,
                        (it.Skus.firstOrNull()?.sellers?.firstOrNull() as? Seller)?.Name ?: "", it.dValue, null
                    )
                )
            }
            event.putParcelableArray(context.getString(R.string.items), itemList.toBundleArray())
        }

        sendEvent(event, context.getString(R.string.category_SMRP))
    }

    // BundleFactory seeds the bundle with "origin". The product's price goes out as the
    // event-level value, while the item entry carries only id, name, brand and category.
    override fun trackAddToWishlist(product: Product, origin: String?) {
        val event = BundleFactory.createBundle("origin", origin)

        event.putFloat("value", product.dValue)
        event.putString("currency", currency.currencyCode)
        event.putParcelableArray(context.getString(R.string.items),
                listOf(ProductItem(product.id, product.name, product.brand, product.category))
                        .toBundleArray())

        sendEvent(event, "add_to_wishlist")
    }

    // The order total is widened to Double here, unlike the Float values in the cart events.
    override fun trackPurchase(order: Order) {
        val event = Bundle()
        event.putDouble("value", order.total.toDouble())
        event.putString("currency", currency.currencyCode)
        // The order id is stored under a resource-defined key.
        event.putString(context.getString(R.string.category_Sales), order.orderId)

        val products = mutableListOf<Product>()
        order.cart.items!!.forEach {
            val product = Product()
            product.id = it.id
            product.name = it.name
            product.quantity = it.quantity
            product.dValue = it.price
            if (it.brand != null && !it.brand.isEmpty()) {
                product.brand = it.brand
            } else {
                product.brand = ""
            }

            if (it.categories != null && !it.categories.isEmpty()) {
                if (it.categories.size > 0) {
                    val concat = java.lang.StringBuilder()
                    val iterator = it.categories.iterator()
                    while (iterator.hasNext()) {
                        val category: String = iterator.next()
                        if (concat.toString() == "") {
                            concat.append(category)
                        } else {
                            concat.append("/")
                            concat.append(category)
                        }
                    }
                    product.category = concat.toString()
                }
            } else {
                product.category = ""
            }

            products.add(product)
        }

        val itemList = mutableListOf<ProductItem>()
        // The cart's item list is forced non-null, so an order whose cart has null items throws.
        // Each item is reduced to its id and name for the items array.
        order.cart.items!!.forEach {
            itemList.add(ProductItem(it.id, it.name))
        }

        event.putParcelableArray(context.getString(R.string.items), itemList.toBundleArray())
        sendEvent(event, context.getString(R.string.category_Ecommerce))
    }

    // Shared by the quantity events. It packs action, label and a Long quantity, then sends with
    // category as the event name.
    private fun sendEventWithQuantity(quantity: Long, category: String, action: String, label: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        bundle.putString("label", label)
        bundle.putLong("quantity", quantity)
        sendEvent(bundle, category)
    }

    // The label may be null. Bundle accepts a null String, so the "label" key is still present.
    private fun sendEventWithLabel(category: String, action: String, label: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        bundle.putString("label", label)
        sendEvent(bundle, category)
    }

    // Builds one Bundle per ProductItem, keeping order. Empty strings and null numbers are
    // omitted. For example, ProductItem("", "Soap", "", "", "", 2.5f, null) yields only
    // item_name=Soap and price=2.5.
    private fun List<ProductItem>.toBundleArray(): Array<Parcelable> =
        Array(this.size) { i ->
            val bundle = Bundle()
            val product = this[i]

            if (product.id.isNotEmpty()) {
                bundle.putString("item_id", product.id)
            }
            if (product.name.isNotEmpty()) {
                bundle.putString("item_name", product.name)
            }
            if (product.brand.isNotEmpty()) {
                bundle.putString("item_brand", product.brand)
            }
            if (product.category.isNotEmpty()) {
                bundle.putString("item_category", product.category)
            }
            if (product.affiliation.isNotEmpty()) {
                bundle.putString("affiliation", product.affiliation)
            }
            // Price and quantity are nullable and only written when present, as a Float and an Int
            // respectively.
            product.price?.let {
                bundle.putFloat("price", it)
            }
            product.quantity?.let {
                bundle.putInt("quantity", it)
            }
            bundle
        }

    // Nothing is sent when productId is null. The store count is widened to Long and passed as the
    // quantity, with the product id as the label.
    override fun trackQuantityEventD(numberOfStores: Int, productId: String?) {
        if (productId != null) {
            sendEventWithQuantity(numberOfStores.toLong(), context.getString(R.string.PUS),
                    context.getString(R.string.action_quantity), productId)
        }
    }

    // Each argument is added only when non-null, under its own resource key, so an all-null call
    // still logs the event with only campaign data.
    override fun trackShippingInfo(shipping: String?, value: String?, currency: String?, coupon: String?) {
        val event = Bundle()
        if (shipping != null) event.putString(context.getString(R.string.mobile_phone), shipping)
        if (value != null) event.putString(context.getString(R.string.email), value)
        if (currency != null) event.putString(context.getString(R.string.currency), currency)
        if (coupon != null) event.putString(context.getString(R.string.coupon), coupon)
        sendEvent(event, context.getString(R.string.category_GACC_SIF))
    }

    // Same shape as trackQuantityEventD but with a different action string; a null productId again
    // suppresses the event.
    override fun trackQuantityEventH(numberOfStores: Int, productId: String?) {
        if (productId != null) {
            sendEventWithQuantity(
                numberOfStores.toLong(),
                context.getString(R.string.PUS),
                context.getString(R.string.action_H),
                productId
            )
        }
    }

    // All four values are put unconditionally, so null arguments appear as keys with null values
    // rather than being omitted.
    override fun trackSignUpDetails(email: String?, phone: String?, method: String?, coupon: String?) {
        val event = Bundle()
        event.putString(context.getString(R.string.customer_email), email)
        event.putString(context.getString(R.string.label_R2), phone)
        event.putString(context.getString(R.string.customer_type), method)
        event.putString(context.getString(R.string.coupon), coupon)
        sendEvent(event, context.getString(R.string.category_Tracking))
    }

    // The payment type is written twice: under the resource-defined type key and as "label".
    // Currency and value are optional.
    override fun trackAddPaymentInfo(type: String, currency: String?, value: Float?) {
        val event = Bundle()
        event.putString(context.getString(R.string.type), type)
        if (currency != null) event.putString(context.getString(R.string.payment_currency), currency)
        if (value != null) event.putFloat(context.getString(R.string.payment_value), value)
        event.putString("action", context.getString(R.string.action_I))
        event.putString("label", type)
        sendEvent(event, context.getString(R.string.category_GACC_PAY))
    }

    // The origin is always the literal "related_product", whatever screen calls this.
    override fun trackViewItem(product: Product) {
        val event = Bundle()

        event.putFloat("value", product.dValue)
        event.putString("currency", currency.currencyCode)
        event.putString("origin", "related_product")
        event.putParcelableArray(context.getString(R.string.items),
                listOf(ProductItem(product.id, product.name, product.brand, product.category))
                        .toBundleArray())

        sendEvent(event, "view_item")
    }

    // Every parameter here comes from resources, so the event carries the same content on every
    // call.
    override fun trackSelectContent() {
        val event = Bundle()
        event.putString(context.getString(R.string.content_type), context.getString(R.string.label_D))
        event.putString(context.getString(R.string.content_id), context.getString(R.string.label_A))
        sendEvent(event, context.getString(R.string.category_Engagement))
    }

    // Logs "sign_up" directly, bypassing sendEvent. The method is always the literal "email".
    override fun trackRegistration(data: ClientData) {
        val event = Bundle()
        event.putString(context.getString(R.string.sign_up_method), "email")
        firebaseAnalytics.logEvent("sign_up", event)
    }

    // The login method becomes the content id, and the content type is the resource Login string.
    override fun trackLoginEvent(method: String) {
        val event = Bundle()
        event.putString(context.getString(R.string.content_type), context.getString(R.string.Login))
        event.putString(context.getString(R.string.content_id), method)
        sendEvent(event, context.getString(R.string.category_A))
    }

    // When listName is null, the event still fires with only campaign parameters.
    override fun trackSelectItem(listName: String?) {
        val event = Bundle()
        if (listName != null) event.putString(context.getString(R.string.item_list_name), listName)
        sendEvent(event, context.getString(R.string.label_GACC))
    }

    // Unlike the D and H variants, this always sends, with an empty string as the label.
    override fun trackQuantityEventB(numberOfStores: Long) {
        sendEventWithQuantity(numberOfStores, context.getString(R.string.PUS),
                context.getString(R.string.action_B), "")
    }

    // The content type is fixed, and the search term is added under the type key only when
    // non-null.
    override fun trackSearchEvent(term: String?) {
        val event = Bundle()
        event.putString(context.getString(R.string.content_type), context.getString(R.string.label_D))
        if (term != null) event.putString(context.getString(R.string.type), term)
        sendEvent(event, context.getString(R.string.category_Search))
    }

    // Logged directly as "add_payment_info" without campaign attribution. The type is lowercased
    // with the device's default locale rather than Locale.ROOT. The deposit is widened to Double,
    // and the currency uses a resource-defined key.
    override fun trackAddPaymentInfoDetails(
        quantityA: String,
        depositAmount: Float,
        installments: Int,
        storeId: Int,
        itemList: ArrayList<ProductItem>,
    ) {
        val event = Bundle()
        event.putString(context.getString(R.string.type), quantityA.lowercase(Locale.getDefault()))
        event.putDouble(context.getString(R.string.value), depositAmount.toDouble())
        event.putInt(context.getString(R.string.installments), installments)
        event.putInt(context.getString(R.string.origin_store_id), storeId)
        event.putString(context.getString(R.string.currency_code), currency.currencyCode)
        event.putParcelableArray(context.getString(R.string.items), itemList.toBundleArray())
        firebaseAnalytics.logEvent("add_payment_info", event)
    }

    // The name and id come from productName and realId, not name and id. Category and brand are
    // added only when non-null and non-empty.
    override fun trackShare(product: Product, origin: String) {
        val event = Bundle();
        event.putString(FirebaseAnalytics.Param.ITEM_NAME, product.productName)
        event.putString(FirebaseAnalytics.Param.ITEM_ID, product.realId)
        if (product.category != null && product.category.isNotEmpty()) {
            event.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.category)
        }
        if (product.brand != null && product.brand.isNotEmpty()) {
            event.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.brand)
        }
        sendEvent(event, FirebaseAnalytics.Event.SHARE)
    }

    // Logs "wishlist_shortcut" directly with three constant parameters, so no campaign attribution
    // is attached.
    override fun trackWishlistShortcut() {
        val event = Bundle()

        event.putString(
            FirebaseAnalytics.Param.CONTENT_TYPE,
            "shortcut"
        )
        event.putString(
            FirebaseAnalytics.Param.ORIGIN,
            "cart"
        )
        event.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            "FavoriteActivity"
        )

        firebaseAnalytics.logEvent(
            "wishlist_shortcut",
            event
        )
    }

    // Each promotion field is optional and is stored under its own resource key when present.
    override fun trackSelectPromotion(id: String?, creative: String?, name: String?) {
        val event = Bundle()
        if (id != null) event.putString(context.getString(R.string.promo_id), id)
        if (creative != null) event.putString(context.getString(R.string.type), creative)
        if (name != null) event.putString(context.getString(R.string.promo_place), name)
        sendEvent(event, context.getString(R.string.select_promotion))
    }

    override fun trackSelectCategory(name: String?) {
        val event = Bundle()
        if (name != null) event.putString(context.getString(R.string.origin_store_name), name)
        sendEvent(event, context.getString(R.string.path))
    }

    override fun trackViewPromotion(id: String?, creative: String?, name: String?) {
        val event = Bundle()
        if (id != null) event.putString(context.getString(R.string.id), id)
        if (creative != null) event.putString(context.getString(R.string.name), creative)
        if (name != null) event.putString(context.getString(R.string.item_list_id), name)
        sendEvent(event, context.getString(R.string.banners))
    }

    // The cart's items are forced non-null, so a null list throws. The value is the cart total as
    // a Float, and each item keeps only its id and name.
    override fun trackInitiatedCheckout(cart: Cart) {
        val itemList = mutableListOf<ProductItem>()
        val event = Bundle()
        cart.items!!.forEach {
            itemList.add(ProductItem(it.id, it.name))
        }
        event.putFloat("value", cart.total)
        event.putString("currency", currency.currencyCode)
        event.putParcelableArray(context.getString(R.string.items), itemList.toBundleArray())
        sendEvent(event, "begin_checkout")
    }

    // Records the mobile number and email, each only when present, under a resource-defined event
    // name.
    override fun trackAddToCartDetails(mobile: String?, email: String?) {
        val event = Bundle()
        if (mobile != null) event.putString(context.getString(R.string.mobile_phone), mobile)
        if (email != null) event.putString(context.getString(R.string.email), email)
        sendEvent(event, context.getString(R.string.category_GACC_BSKT))
    }

    // Logs "search" directly. A null term produces a "search" event with an empty bundle.
    override fun trackSearch(term: String?) {
        val event = Bundle()
        if (term != null) event.putString("search_term", term)
        firebaseAnalytics.logEvent("search", event)
    }

    // Same parameters as trackAddToCartDetails, sent under a different resource event name.
    override fun trackRemoveFromCartDetails(mobile: String?, email: String?) {
        val event = Bundle()
        if (mobile != null) event.putString(context.getString(R.string.mobile_phone), mobile)
        if (email != null) event.putString(context.getString(R.string.email), email)
        sendEvent(event, context.getString(R.string.category_GACC_Rm))
    }

    // The screen name is the event name, normalized by sendEvent. For example, "Product Detail" is
    // logged as "product_detail".
    override fun trackScreen(screenName: String) {
        sendEvent(null, screenName)
    }

    // The store name becomes the label and may be null; category and action come from resources.
    override fun trackSelectOrigin(storeName: String?) =
        sendEventWithLabel(
            context.getString(R.string.`as`),
            context.getString(R.string.action_Q),
            storeName
        )

    // The category text is the label, sent under the resource-defined category and action.
    override fun trackSelectLabel(category: String) =
        sendEventWithLabel(
            context.getString(R.string.label_K),
            context.getString(R.string.action_A),
            category
        )

    // The branch chooses both the parameters and the event name. Login puts a content type and an
    // explicitly null content id, while sign-up adds only the non-null contact fields and the
    // coupon.
    override fun trackLoginOrSignUp(
        isLogin: Boolean,
        name: String?,
        phone: String?,
        email: String?,
        coupon: String?,
    ) {
        val event = Bundle()
        val label: String

        if (isLogin) {
            event.putString(context.getString(R.string.content_type), context.getString(R.string.Login))
            event.putString(context.getString(R.string.content_id), null)
            label = context.getString(R.string.label_K)
        } else {
            if (name != null) event.putString(context.getString(R.string.customer_email), name)
            if (phone != null) event.putString(context.getString(R.string.label_R2), phone)
            if (email != null) event.putString(context.getString(R.string.customer_type), email)
            if (coupon != null) event.putString(context.getString(R.string.coupon), coupon)
            label = context.getString(R.string.label_C)
        }
        sendEvent(event, label)
    }

    // The quantity is widened to Long. An origin that is null or empty is left out. The item
    // entries come from the caller's ProductItem list.
    override fun trackAddToCart(
        product: Product,
        sku: Sku,
        quantity: Int,
        origin: String?,
        value: Float,
        items: List<ProductItem>,
    ) {
        val event = Bundle()
        event.putLong("quantity", quantity.toLong())
        event.putString("currency", currency.currencyCode)
        if (origin != null && !origin.isEmpty()) {
            event.putString("origin", origin)
        }
        event.putFloat("value", value)
        event.putParcelableArray(context.getString(R.string.items), items.toBundleArray())
        sendEvent(event, "add_to_cart")
    }

    // Builds the same bundle as trackAddToCart from quantity, origin, value and items, and logs
    // the same "add_to_cart" event name.
    override fun trackAddToCartFull(
        name: String,
        category: String,
        price: Float,
        label: String,
        brand: String,
        quantity: Int,
        origin: String?,
        value: Float,
        items: List<ProductItem>,
    ) {
        val event = Bundle()
        event.putLong("quantity", quantity.toLong())
        event.putString("currency", currency.currencyCode)
        if (origin != null && !origin.isEmpty()) {
            event.putString("origin", origin)
        }
        event.putFloat("value", value)
        event.putParcelableArray(context.getString(R.string.items), items.toBundleArray())

        sendEvent(event, "add_to_cart")
    }

    // The coupon and order id are optional. The currency, value and items array are always
    // attached, even when items is empty.
    override fun trackViewCart(value: Float, coupon: String?, orderId: String?, items: ArrayList<ProductItem>) {
        val event = Bundle()

        if (coupon != null) event.putString(context.getString(R.string.cart_coupon), coupon)
        if (orderId != null) event.putString(context.getString(R.string.payment_currency), orderId)

        event.putString("currency", currency.currencyCode)
        event.putFloat("value", value)
        event.putParcelableArray(context.getString(R.string.items), items.toBundleArray())

        sendEvent(event, context.getString(R.string.category_view_cart))
    }

    // Only the name is sent, stored under the promo_id resource key.
    override fun trackShareLink(name: String, link: String?) {
        val event = Bundle()
        event.putString(context.getString(R.string.promo_id), name)
        sendEvent(event, context.getString(R.string.category_PS))
    }

    // Only the name "checkout_client" produces an event. Any other name returns without logging.
    override fun trackCustomEvent(name: String) {
        if (name == "checkout_client") {
            val event = Bundle()
            event.putString(context.getString(R.string.content_type), context.getString(R.string.TypeC))
            sendEvent(event, context.getString(R.string.label_CO))
        }
    }

    // The given name becomes the content id under a fixed content type, sent as the registration
    // event.
    override fun trackSignUpEmail(name: String) {
        val event = Bundle()
        event.putString(context.getString(R.string.content_type), context.getString(R.string.label_D))
        event.putString(context.getString(R.string.content_id), name)
        sendEvent(event, context.getString(R.string.category_Registration))
    }
}
