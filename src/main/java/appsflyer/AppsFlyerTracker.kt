/*
 * Sends app analytics events to the AppsFlyer SDK and routes AppsFlyer deep links into the app.
 * The constructor initialises and starts the SDK, registering a ConversionDataListener that points
 * back to this tracker. Each tracking override builds a parameter map and passes it through
 * trackEvent to logEvent; the cart-based events share buildCartParams. The deepLinkUri and
 * activity fields are shared with ConversionDataListener: the listener writes the URI and reads
 * the activity, while registerActivity writes the activity and replays any stored URI. A link can
 * therefore be handled whether conversion data arrives before or after an activity registers.
 */
package appsflyer

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.redirect.utils.DeepLinkHandler
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.utils.base.ClientUtils
import app.product.ProductItem
import analytics.AnalyticsTracker
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult

/**
 * The application supplies the context used for every logEvent call and is also the Application
 * passed to start.
 */
class AppsFlyerTracker(application: MibevelApplication, devKey: String?) : AnalyticsTracker() {
    private val appsFlyerLib: AppsFlyerLib = AppsFlyerLib.getInstance()
    private val context: Context = application.applicationContext
    /**
     * Set by ConversionDataListener from the af_dp conversion value, and read again in
     * registerActivity; it stays null when no af_dp arrived.
     */
    internal var deepLinkUri: Uri? = null
    /**
     * Holds the activity most recently given to registerActivity, so ConversionDataListener can
     * open a link at once when one is present.
     */
    internal var activity: Activity? = null

    init {
        // A null or empty key skips both init and start, but the tracking methods still call
        // logEvent on the same AppsFlyerLib instance.
        devKey.takeIf {
            !TextUtils.isEmpty(it)
        }?.let {
            val conversionListener: AppsFlyerConversionListener = ConversionDataListener(this)
            appsFlyerLib.setDebugLog(false)
            // R.array.branded_links
            appsFlyerLib.setOneLinkCustomDomain(*context.resources.getStringArray(2130903040))
            // Calls init before start; the listener registered here later receives conversion data
            // and fills deepLinkUri.
            appsFlyerLib.init(it, conversionListener, context)
            appsFlyerLib.start(application, it, LaunchRequestListener())
        }
    }


    private fun trackEvent(s: String, map: HashMap<String, Any?>) {
        // Passes a null request listener, so delivery results for individual events are not
        // reported back.
        appsFlyerLib.logEvent(context, s, map, null)
    }


    private fun logLoginEvent(s: String) {
        trackEvent(
            "af_login", hashMapOf(
                "af_description" to s,
                "mibevel_email" to "email_not_informed"
            )
        )
    }
    /**
     * Track the add cart event.
     * @param product Product
     * @param sku Sku
     * @param quantity Int
     * @param origin String?
     * @param value Float
     * @param items List<ProductItem>
     */
    override fun trackAddToCart(
        product: Product,
        sku: Sku,
        quantity: Int,
        origin: String?,
        value: Float,
        items: List<ProductItem>
    ) {
        // The price comes from the first seller of the given sku, so that sku must have at least
        // one seller.
        trackEvent(
            "af_add_to_cart", hashMapOf(
                "af_price" to sku.sellers[0].Price,
                "af_content_type" to "product",
                "af_content_id" to product.realId,
                "af_currency" to "BRL",
                "af_quantity" to quantity,
                "af_description" to product.productName,
                "product_id" to product.realId
            )
        )
    }

    /**
     * Track the wishlist event.
     * @param product Product
     * @param origin String?
     */
    override fun trackAddToWishlist(product: Product, origin: String?) {
        trackEvent(
            "af_add_to_wishlist", hashMapOf(
                "af_price" to if (product.skus != null && product.skus.isNotEmpty()) {
                    if (product.skus[0].sellers.isNotEmpty()) {
                        product.skus[0].sellers[0].Price
                    } else 0F
                } else 0F,
                "af_content_type" to "product",
                "af_content_id" to product.realId,
                "af_currency" to "BRL",
                "af_description" to product.productName,
                "product_id" to product.realId
            )
        )
    }

    /**
     * Track the purchase event.
     * @param order Order
     */
    override fun trackPurchase(order: Order) {
        val cart = order.cart
        trackEvent(
            "af_purchase", buildCartParams(cart).apply {
                putAll(
                    hashMapOf(
                        "af_order_id" to order.orderId,
                        "af_revenue" to order.total,
                        "mibevel_smart_checkout" to !ClientUtils.isLogged()
                    )
                )
            }
        )
    }

    /**
     * Track the initiated checkout event.
     * @param cart Cart
     */
    override fun trackInitiatedCheckout(cart: Cart) {
        trackEvent("af_initiated_checkout", buildCartParams(cart))
    }

    /**
     * Track the remove cart event.
     * @param total Float
     * @param id String?
     * @param originAction String
     * @param content List<CartItem>?
     */
    override fun trackRemoveFromCart(total: Float, id: String?, originAction: String, content: List<CartItem>?) {
        trackEvent(
            "af_remove_from_cart", (content?.let {
                hashMapOf(
                    "af_content_id" to it.first().realId,
                    "af_content_type" to content.first().category
                )
            } ?: hashMapOf())
        )
    }

    /**
     * Track the email login event.
     */
    override fun trackEmailLogin() {
        logLoginEvent("email")
    }

    /**
     * Track the facebook login event.
     */
    override fun trackFacebookLogin() {
        logLoginEvent("facebook")
    }

    /**
     * Track the Pin login event.
     */
    override fun trackPinLogin() {
        logLoginEvent("pin")
    }

    /**
     * Track the registration event.
     */
    override fun trackRegistration(email: String, firstName: String, lastName: String) {
        trackEvent(
            "af_complete_registration", hashMapOf(
                "mibevel_email" to "email_not_informed"
            )
        )
    }

    /**
     * Track custom event.
     * @param eventName String
     */
    override fun trackCustomEvent(eventName: String) {
        // Forwards the caller's name unchanged as the event name, with no parameters.
        trackEvent(eventName, hashMapOf())
    }

    override fun trackSearch(search: String, filter: Boolean?) {
        trackEvent("af_search", hashMapOf("search_term" to search))
    }

    override fun trackShare(product: Product, share: String) {
        trackEvent(
            "af_share",
            hashMapOf("af_description" to share)
        )
    }

    override fun trackScreenView(activity: Activity, screenName: String) {
        // Uses the same event name as trackProductView; the af_content_type value "screen" or
        // "product" tells the two apart.
        trackEvent("af_content_view", hashMapOf("af_content_type" to "screen", "af_description" to screenName))
    }

    override fun trackProductView(product: Product) {
        trackEvent(
            "af_content_view", hashMapOf(
                "af_price" to if (product.skus != null && product.skus.isNotEmpty()) {
                    if (product.skus[0].sellers.isNotEmpty()) {
                        product.skus[0].sellers[0].Price
                    } else 0F
                } else 0F,
                "af_content_type" to "product",
                "af_content_id" to product.realId,
                "af_currency" to "BRL",
                "af_description" to product.productName,
                "product_id" to product.realId
            )
        )
    }


    override fun registerActivity(activity: Activity) {
        this.activity = activity
        // Opens any URI already stored from conversion data with the newly registered activity.
        deepLinkUri?.let {
            DeepLinkHandler.handleDeepLink(it, activity)
        }
        // The lambda captures the activity parameter, not the field, so each subscription opens
        // links in the activity passed to that call.
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult ->
            when (deepLinkResult.status) {
                DeepLinkResult.Status.FOUND -> {
                    Log.d("AppsFlyer LOG", "Deep link found")
                    val deepLinkObj = deepLinkResult.deepLink
                    // Any exception from parsing or handling, such as Uri.parse throwing on a null
                    // deepLinkValue, is caught and returns early, which skips the deferred/direct
                    // log below.
                    try {
                        Log.d("AppsFlyer LOG", "The DeepLink data is: " + deepLinkObj.deepLinkValue)
                        val deepLinkUrl = Uri.parse(deepLinkObj.deepLinkValue)
                        DeepLinkHandler.handleDeepLink(deepLinkUrl, activity)
                    } catch (e: Exception) {
                        Log.d("AppsFlyer LOG", "DeepLink data came back null")
                        return@subscribeForDeepLink
                    }
                    // isDeferred is compared with == true, so a null value is logged as a direct
                    // link.
                    if (deepLinkObj.isDeferred == true) {
                        Log.d("AppsFlyer LOG", "This is a deferred deep link")
                    } else {
                        Log.d("AppsFlyer LOG", "This is a direct deep link")
                    }
                }
                DeepLinkResult.Status.NOT_FOUND -> Log.d("AppsFlyer LOG", "Deep link not found")
                else -> {
                    val dlerror = deepLinkResult.error
                    Log.d("AppsFlyer LOG", "There was an error getting Deep Link $dlerror")
                }
            }
        }
    }

    companion object {

        /**
         * Builds four parallel lists in cart-item order, so index i in each list describes the
         * same item; for example, two items give af_price [p1, p2] and af_quantity [q1, q2]. An
         * empty cart yields empty lists. The skuIds list backs both af_content_id and product_id.
         */
        private fun buildCartParams(cart: Cart): HashMap<String, Any?> {
            val skuIds: MutableList<String?> = ArrayList()
            val itemNames: MutableList<String?> = ArrayList()
            val quantities: MutableList<Int> = ArrayList()
            val prices: MutableList<Float> = ArrayList()
            for (item in cart.items) {
                skuIds.add(item.realId)
                itemNames.add(item.name)
                quantities.add(item.quantity)
                prices.add(item.price)
            }
            return hashMapOf(
                "af_price" to prices.toList(),
                "af_content_id" to skuIds.toList(),
                "af_currency" to "BRL",
                "af_quantity" to quantities.toList(),
                "af_description" to itemNames.toList(),
                "product_id" to skuIds.toList()
            )
        }
    }
}
