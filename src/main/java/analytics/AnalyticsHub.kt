/*
 * Fans every analytics call out to a list of trackers, so callers talk to one object instead of to
 * each SDK. The list is built when the object is first touched. It gets a Facebook tracker when
 * its controller reports enabled, always a GoogleAnalyticsTracker, then one tracker for each
 * module in enabledModules whose ModuleRegistry factory exists and is enabled. resetTrackers
 * rebuilds the list the same way. The static screen entry points turn app lifecycle moments into
 * the overridden track methods, and each override loops over the list in insertion order. A small
 * mutable record of campaign name, source and medium is kept alongside for other code to set and
 * read.
 */
package analytics

import android.app.Activity
import android.content.Context
import analytics.facebook.GoogleAnalyticsTracker
import app.product.ProductItem
import modules.ModuleRegistry
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.externalapis.controller.FacebookEventController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication

/**
 * An [AnalyticsTracker] that forwards every analytical call
 * to every registered [AnalyticsTracker].
 *
 * External SDK trackers are created through [ModuleRegistry.getModule] with the
 * "CreateExternalApisController" factory name, for each entry of [enabledModules].
 */
object AnalyticsHub : AnalyticsTracker() {

    // ── Internal state ────────────────────────────────────────────────────────

    /** All active trackers. Populated by [initTrackers]. */
    private val trackers = arrayListOf<AnalyticsTracker>()

    /**
     * Optional external SDKs whose trackers are added when their factory is enabled.
     */
    private val enabledModules: ArrayList<ModuleName> = arrayListOf(
        ModuleName.EXTERNAL_API_APPSFLYER,
        ModuleName.EXTERNAL_API_ADJUST,
        ModuleName.EXTERNAL_API_DITO,
        ModuleName.EXTERNAL_API_AIRSHIP,
        ModuleName.EXTERNAL_API_FIREBASE,
        ModuleName.EXTERNAL_API_ONESIGNAL
    )
    /**
     * There is one shared instance for the whole process, since AnalyticsHub is an object. Each
     * setter overwrites fields in place, so a reader sees whatever any caller wrote last.
     */
    private val campaignData = CampaignData()
    /**
     * Plain holder of three independent nullable fields. All start as null, so the getters return
     * null until a setter runs.
     */
    internal class CampaignData {
        var name: String? = null
        var source: String? = null
        var medium: String? = null
    }

    @JvmStatic
    fun getCampaignName() : String?{
        return campaignData.name
    }

    @JvmStatic
    fun getCampaignSource() : String?{
        return campaignData.source
    }

    @JvmStatic
    fun getCampaignMedium() : String?{
        return campaignData.medium
    }

    // ── Initialisation ────────────────────────────────────────────────────────

    @JvmStatic
    fun resetTrackers(){
        // Clearing first matters because initTrackers only appends. Without it, each reset would
        // double every event, for example two Google Analytics trackers each receiving
        // trackAppOpened.
        trackers.clear()
        // Asks the Facebook controller and each module factory for isEnabled again, so a module
        // switched on or off since the object was created is picked up here.
        initTrackers()
    }

    /**
     * Writes all three fields together, and a null argument clears that field instead of keeping
     * the old value. setName and setCampaignSource differ: each touches one field only.
     */
    @JvmStatic
    fun setCampaignData(name: String?, source: String?, medium: String?){
        campaignData.medium = medium
        campaignData.source = source
        campaignData.name = name
    }

    /**
     * Sets only the campaign name (the module a titled redirect opened), keeping source and medium.
     */
    @JvmStatic
    fun setName(name: String?) {
        campaignData.name = name
    }

    /**
     * Sets only the campaign source (the sort option picked on the search results), keeping name and medium.
     */
    @JvmStatic
    fun setCampaignSource(source: String?) {
        campaignData.source = source
    }

    /**
     * Placed after trackers, enabledModules and campaignData because Kotlin runs property
     * initializers and init blocks in textual order. Moved above them, initTrackers would meet
     * fields that are still null.
     */
    init {
        initTrackers()
    }

    /**
     * Adds the Facebook tracker when it is enabled, the [GoogleAnalyticsTracker],
     * and the tracker of every enabled external SDK listed in [enabledModules].
     */
    private fun initTrackers() {
        // A fresh controller is made only to ask isEnabled and to call create. It is not kept
        // after this method returns.
        val fb = FacebookEventController()
        if (fb.isEnabled()) {
            trackers.add(fb.create())
        }
        // Added unconditionally with the application instance, so a built list always holds at
        // least this tracker.
        trackers.add(GoogleAnalyticsTracker(MibevelApplication.getInstance()))
        for (moduleName in enabledModules) {
            // getModule may return null for an unregistered module, and the created object may not
            // be an AnalyticsTrackerFactory. The safe call and as? turn both cases into a null
            // factory instead of an exception.
            val factory = ModuleRegistry.getModule(moduleName)
                ?.createObject("CreateExternalApisController", null) as? AnalyticsTrackerFactory

            // factory?.isEnabled() == true is false for a null factory as well as for a disabled
            // one, so both are skipped.
            if (factory?.isEnabled() == true)
                // The order of addition is the order of dispatch. Module trackers follow Facebook
                // and Google Analytics, in the order of enabledModules.
                trackers.add(factory.create())
        }
    }

    /**
     * The lambda has AnalyticsTracker as receiver, so a call such as trackLogout() inside it
     * resolves to the tracker being visited, not to the hub. That is why the overrides below do
     * not recurse. Being inline, the block is copied into each caller with no lambda object
     * created.
     */
    private inline fun forEachTracker(action: AnalyticsTracker.() -> Unit) {
        // Calls run one after another on the caller's thread. An exception thrown by one tracker
        // leaves the loop, so the trackers after it miss that event. Changing trackers while this
        // loop runs, as resetTrackers does, makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (tracker in trackers) {
            tracker.action()
        }
    }

    // ── Entry points of the screens ───────────────────────────────────────────

    /**
     * Called once the start screen has its configuration: the first access builds the trackers
     * from it, and the app session starts.
     */
    @JvmStatic
    fun initialize(context: Context) {
        // The trackers already exist by now, because touching the object ran its init block. This
        // call only fans a session start out to each of them through the trackSessionStart
        // override.
        trackSessionStart(context)
    }

    /** The app-open event, sent once per start. */
    @JvmStatic
    fun sendLaunchEvent() {
        // Nothing here enforces once per start: every call sends another app-open event to every
        // tracker.
        trackAppOpened()
    }

    /**
     * Hands the start activity to the trackers, so a deep link that arrives with the launch has an
     * activity to open it from.
     */
    @JvmStatic
    fun registerLifecycle(activity: Activity) {
        // Goes through the registerActivity override, so every tracker receives the same activity.
        registerActivity(activity)
    }

    /**
     * A screen came to the front: its session starts, and when it is an activity the trackers keep
     * it and record the resume.
     */
    @JvmStatic
    fun onActivityResumed(context: Context) {
        // Each tracker gets its full sequence before the next tracker starts. With trackers A and
        // B the order is A start, A register, A resumed, then B start, B register, B resumed.
        forEachTracker {
            trackSessionStart(context)
            // A Context that is not an Activity, such as the application context, only starts the
            // session. Registration and the resume event need an Activity.
            if (context is Activity) {
                registerActivity(context)
                trackActivityResumed(context)
            }
        }
    }

    /** The screen left the front: its session ends. */
    @JvmStatic
    fun onActivityPaused(context: Context) {
        // Counterpart of the session start in onActivityResumed. It fans out through the
        // trackSessionEnd override to every tracker.
        trackSessionEnd(context)
    }

    /** Records the screen shown by [activity] under [screenName]. */
    @JvmStatic
    fun trackScreen(activity: Activity, screenName: String) {
        // Forwards to trackScreenView, not to the one-argument trackScreen override, so trackers
        // receive the activity along with the name.
        trackScreenView(activity, screenName)
    }

    /** A named event, e.g. "checkout_client". */
    @JvmStatic
    fun trackEvent(name: String) {
        // The login helpers below reach the trackers the same way. For example,
        // trackPinLoginClick() becomes trackEvent("pin_login_click"), then
        // trackCustomEvent("pin_login_click") on each tracker.
        trackCustomEvent(name)
    }

    /** Taps on the login screen's options, sent as named events. */
    @JvmStatic fun trackFacebookLoginClick() = trackEvent("facebook_login_click")
    @JvmStatic fun trackPinLoginClick() = trackEvent("pin_login_click")
    @JvmStatic fun trackPasswordRecoveryClick() = trackEvent("password_recovery_click")
    @JvmStatic fun trackExitSalesChannel() = trackEvent("exit_sales_channel")

    /** The client's addresses, as loaded with the cart. */
    @JvmStatic
    fun trackAddresses(addresses: List<ClientAddress>?) {
        // A null list is passed on as null. Handling of a null or empty list is left to each
        // tracker.
        trackAddressesLoaded(addresses)
    }

    // ── Composite dispatch — delegates every method to all trackers — ─────────
    @JvmStatic
    fun collectPermissions(): ArrayList<String> {
        // Only factories that exist and are enabled contribute. The result follows the order of
        // enabledModules and keeps duplicates, so a permission required by two SDKs appears twice.
        val allPermissions = ArrayList<String>()
        FacebookEventController()
        allPermissions.addAll(emptyList())
        allPermissions.addAll(emptyList())
        //External SDKs — resolved via ModuleRegistry
        for (moduleName in enabledModules) {
            // Fresh factories are created here, so isEnabled is read at call time and may differ
            // from when the trackers were built.
            val factory = ModuleRegistry.getModule(moduleName)
                ?.createObject("CreateExternalApisController", null)
                    as? AnalyticsTrackerFactory

            if (factory?.isEnabled() == true) {
                allPermissions.addAll(factory.requirePermissions())
            }
        }

        // An empty list comes back when no module factory is enabled.
        return allPermissions
    }

    /**
     * Every override from here down has this one shape: same name and same arguments, forwarded
     * unchanged to each tracker in list order. The hub itself records nothing.
     */
    override fun trackLogout() { forEachTracker { trackLogout() } }

    override fun trackShelfClick(openPDP: Boolean?, shelfId: String?, shelfName: String?, shelfPosition: String?, shelfType: String?) {
        forEachTracker { trackShelfClick(openPDP, shelfId, shelfName, shelfPosition, shelfType) }
    }

    override fun trackEmployeeCode(employeeCode: String) { forEachTracker { trackEmployeeCode(employeeCode) } }
    override fun trackSearchSucceeded(succeedSearch: String?) { forEachTracker { trackSearchSucceeded(succeedSearch) } }
    override fun trackCategoriesOpened() { forEachTracker { trackCategoriesOpened() } }
    /**
     * Reached from initialize. onActivityResumed bypasses this override and calls
     * trackSessionStart on each tracker itself.
     */
    override fun trackSessionStart(context: Context) { forEachTracker { trackSessionStart(context) } }
    override fun trackSessionEnd(context: Context) { forEachTracker { trackSessionEnd(context) } }
    override fun trackLoginState(isLogged: String?) { forEachTracker { trackLoginState(isLogged) } }
    override fun trackNotificationsOpened() { forEachTracker { trackNotificationsOpened() } }
    override fun trackProductInfo(infoName: String?, infoStadier: String?, codeclient: String?, productCouponText: String?) {
        forEachTracker { trackProductInfo(infoName, infoStadier, codeclient, productCouponText) }
    }

    override fun trackInstallmentPlan(months: Int, wallet: String?) { forEachTracker { trackInstallmentPlan(months, wallet) } }
    override fun trackPaymentInfo(wallet: Float, account: String?, manufacturer: String?, items: ArrayList<*>) {
        forEachTracker { trackPaymentInfo(wallet, account, manufacturer, items) }
    }

    /**
     * Reached from trackAddresses with the list unchanged.
     */
    override fun trackAddressesLoaded(addressCard: List<ClientAddress>?) { forEachTracker { trackAddressesLoaded(addressCard) } }
    override fun trackLoginResult(result: String) { forEachTracker { trackLoginResult(result) } }
    override fun trackCheckoutStep(stepName: String) { forEachTracker { trackCheckoutStep(stepName) } }
    /**
     * Overloaded by trackRegistration(ClientData) further down. The two are separate events, and
     * neither calls the other here.
     */
    override fun trackRegistration(email: String, firstName: String, lastName: String) { forEachTracker { trackRegistration(email, firstName, lastName) } }
    override fun trackClientUpdated(client: ClientData) { forEachTracker { trackClientUpdated(client) } }
    override fun trackFavoritesOpened() { forEachTracker { trackFavoritesOpened() } }
    override fun trackHomeOpened() { forEachTracker { trackHomeOpened() } }
    /**
     * Reached from sendLaunchEvent.
     */
    override fun trackAppOpened() { forEachTracker { trackAppOpened() } }
    override fun trackLoginOpened() { forEachTracker { trackLoginOpened() } }
    override fun trackMenuOpened() { forEachTracker { trackMenuOpened() } }
    override fun trackPackageAction(packageName: String, screenName: String?, coupon: Float?) { forEachTracker { trackPackageAction(packageName, screenName, coupon) } }
    override fun trackCartOpened() { forEachTracker { trackCartOpened() } }
    /**
     * One of three trackSearch overloads here. The others take a single nullable term, or apiQuery
     * with term and screenName. Kotlin picks one by argument list, and each is forwarded only as
     * itself.
     */
    override fun trackSearch(search: String, hasResults: Boolean?) { forEachTracker { trackSearch(search, hasResults) } }
    override fun trackProductClick(productName: String?, productId: String?, category: String?, brand: String?) {
        forEachTracker { trackProductClick(productName, productId, category, brand) }
    }

    override fun trackCheckoutStarted() { forEachTracker { trackCheckoutStarted() } }
    override fun trackListItemClick(position: Int, productName: String?) { forEachTracker { trackListItemClick(position, productName) } }
    override fun trackAddressAdded(addressCard: List<ClientAddress>?) { forEachTracker { trackAddressAdded(addressCard) } }
    /**
     * Also reached from trackOffering, which passes only the offering name. Its cartId and price
     * are not sent to any tracker.
     */
    override fun trackWarrantySelected(warranty: String) { forEachTracker { trackWarrantySelected(warranty) } }
    /** An offering added from its cart line is tracked as the offering chosen on the offerings screen. */
    fun trackOffering(name: String, cartId: String?, price: Float) = trackWarrantySelected(name)
    override fun trackGiftSelection(skuId: String?, sellerId: String?, name: String?, skuName: String?) {
        forEachTracker { trackGiftSelection(skuId, sellerId, name, skuName) }
    }
    override fun trackRegisterOpened() { forEachTracker { trackRegisterOpened() } }
    override fun trackProfileOpened() { forEachTracker { trackProfileOpened() } }
    override fun trackDescriptionExpanded(productId: String?, productName: String?) {
        forEachTracker { trackDescriptionExpanded(productId, productName) }
    }
    override fun trackRatingsOpened(productId: String?, productName: String?) {
        forEachTracker { trackRatingsOpened(productId, productName) }
    }
    override fun trackNotifyMe(productId: String?, productName: String?, skuId: String?, skuName: String?) {
        forEachTracker { trackNotifyMe(productId, productName, skuId, skuName) }
    }
    override fun trackProductView(product: Product) { forEachTracker { trackProductView(product) } }

    override fun trackOverlayShown(manufacturer: String?, product: String?, overlayName: String?) {
        forEachTracker { trackOverlayShown(manufacturer, product, overlayName) }
    }

    override fun trackCategoryViewed(categoryName: String, categoryId: String?) {
        forEachTracker { trackCategoryViewed(categoryName, categoryId) }
    }

    override fun trackCouponApplied(coupon: String) { forEachTracker { trackCouponApplied(coupon) } }
    override fun trackAddToCart(product: Product, sku: Sku, quantity: Int, origin: String?, value: Float, items: List<ProductItem>) {
        forEachTracker { trackAddToCart(product, sku, quantity, origin, value, items) }
    }

    /**
     * Item-level purchase overload. trackPurchase(Order) below is a separate entry point, so a
     * caller sending both produces two purchase events for each tracker.
     */
    override fun trackPurchase(transactionId: String?, affiliation: String?, value: Float, currency: String?, coupon: String?, quantity: Int, paymentType: String?, shipping: Float, items: List<ProductItem>) {
        forEachTracker { trackPurchase(transactionId, affiliation, value, currency, coupon, quantity, paymentType, shipping, items) }
    }

    override fun trackAddToWishlist(product: Product, origin: String?) {
        forEachTracker { trackAddToWishlist(product, origin) }
    }

    override fun trackNewsletterSignUp(email: String) { forEachTracker { trackNewsletterSignUp(email) } }
    override fun trackEmail(email: String) { forEachTracker { trackEmail(email) } }
    override fun trackShortcutClick() { forEachTracker { trackShortcutClick() } }
    override fun trackPurchase(order: Order) { forEachTracker { trackPurchase(order) } }
    /**
     * Target of trackEvent and of the login click helpers.
     */
    override fun trackCustomEvent(name: String) { forEachTracker { trackCustomEvent(name) } }

    override fun trackCouponRemoved() { forEachTracker { trackCouponRemoved() } }

    override fun trackSearchOpened() { forEachTracker { trackSearchOpened() } }

    override fun trackStoresOpened() { forEachTracker { trackStoresOpened() } }
    override fun trackUserIdentified(clientId: String?, email: String?, fullName: String?) {
        forEachTracker { trackUserIdentified(clientId, email, fullName) }
    }

    override fun trackOrdersOpened() { forEachTracker { trackOrdersOpened() } }

    override fun trackItemListAction(value: Float, currency: String?, originAction: String, items: List<*>?) {
        forEachTracker { trackItemListAction(value, currency, originAction, items) }
    }

    override fun trackLoadTime(duration: Long) { forEachTracker { trackLoadTime(duration) } }
    override fun trackContactOpened() { forEachTracker { trackContactOpened() } }
    /**
     * Target of the static trackScreen(activity, screenName).
     */
    override fun trackScreenView(activity: Activity, screenName: String) { forEachTracker { trackScreenView(activity, screenName) } }
    override fun trackDeepLinkOpened() { forEachTracker { trackDeepLinkOpened() } }
    override fun trackSearchSubmitted(search: String) { forEachTracker { trackSearchSubmitted(search) } }

    override fun trackCheckoutTotals(currency: String?, value: Float, shipping: Int?, tax: Int?, items: ArrayList<*>) {
        forEachTracker { trackCheckoutTotals(currency, value, shipping, tax, items) }
    }

    override fun trackShare(product: Product, share: String) { forEachTracker { trackShare(product, share) } }
    override fun trackTutorialSkipped() { forEachTracker { trackTutorialSkipped() } }
    override fun trackPaymentSelected(paymentType: String?) { forEachTracker { trackPaymentSelected(paymentType) } }
    override fun trackCartViewed(cart: Cart) { forEachTracker { trackCartViewed(cart) } }
    override fun trackCartUpdated(cart: Cart) { forEachTracker { trackCartUpdated(cart) } }
    override fun trackOrderOverlay(orderId: String?, overlayName: String?) { forEachTracker { trackOrderOverlay(orderId, overlayName) } }
    override fun trackDocument(cpf: String?) { forEachTracker { trackDocument(cpf) } }
    override fun trackPromotionClick(promotionId: String?, promotionName: String?) { forEachTracker { trackPromotionClick(promotionId, promotionName) } }
    override fun trackCartItems(products: List<CartItem>, total: Float) { forEachTracker { trackCartItems(products, total) } }
    override fun trackAddressRemoved(addressCard: List<ClientAddress>?) { forEachTracker { trackAddressRemoved(addressCard) } }
    override fun trackStoreCard(storeCard: String) { forEachTracker { trackStoreCard(storeCard) } }
    override fun trackClientLoggedIn(client: ClientData) { forEachTracker { trackClientLoggedIn(client) } }
    override fun trackMenuItemClick(name: String) { forEachTracker { trackMenuItemClick(name) } }
    /**
     * onActivityResumed does not use this override and calls trackActivityResumed on each tracker
     * directly. A caller going through this override produces the same call on each tracker.
     */
    override fun trackActivityResumed(activity: Activity) { forEachTracker { trackActivityResumed(activity) } }

    override fun trackItemListView(itemListId: String?, source: String?, itemListName: String, items: List<*>?) {
        forEachTracker { trackItemListView(itemListId, source, itemListName, items) }
    }

    // Events that the SDK trackers record under their own names.
    override fun registerActivity(activity: Activity) { forEachTracker { registerActivity(activity) } }
    /**
     * Distinct from the static two-argument trackScreen above: this one takes only a name and has
     * no activity to pass on.
     */
    override fun trackScreen(screenName: String) { forEachTracker { trackScreen(screenName) } }
    override fun trackApiStatistics(totalAPIRequests: String, totalAPITime: String, averageAPITime: String) { forEachTracker { trackApiStatistics(totalAPIRequests, totalAPITime, averageAPITime) } }
    override fun trackEmailLogin() { forEachTracker { trackEmailLogin() } }
    override fun trackFacebookLogin() { forEachTracker { trackFacebookLogin() } }
    override fun trackGoogleLogin() { forEachTracker { trackGoogleLogin() } }
    override fun trackPinLogin() { forEachTracker { trackPinLogin() } }
    override fun trackLoginEvent(method: String) { forEachTracker { trackLoginEvent(method) } }
    override fun trackLoginOrSignUp(isLogin: Boolean, name: String?, phone: String?, email: String?, coupon: String?) { forEachTracker { trackLoginOrSignUp(isLogin, name, phone, email, coupon) } }
    /**
     * Takes the whole ClientData, unlike the overload with email and names earlier.
     */
    override fun trackRegistration(customer: ClientData) { forEachTracker { trackRegistration(customer) } }
    override fun trackSignUpDetails(email: String?, phone: String?, method: String?, coupon: String?) { forEachTracker { trackSignUpDetails(email, phone, method, coupon) } }
    override fun trackSignUpEmail(name: String) { forEachTracker { trackSignUpEmail(name) } }
    override fun trackPasswordRecovery(email: String) { forEachTracker { trackPasswordRecovery(email) } }
    override fun trackSearch(term: String?) { forEachTracker { trackSearch(term) } }
    override fun trackSearchResults(value: String) { forEachTracker { trackSearchResults(value) } }
    override fun trackSearchEvent(term: String?) { forEachTracker { trackSearchEvent(term) } }
    override fun trackSearch(apiQuery: String?, term: String, screenName: String) { forEachTracker { trackSearch(apiQuery, term, screenName) } }
    override fun trackBrand(brandId: String?, brand: String, origin: String) { forEachTracker { trackBrand(brandId, brand, origin) } }
    override fun trackViewItemList(listId: String?, listName: String?, listType: String, items: List<Product>?) { forEachTracker { trackViewItemList(listId, listName, listType, items) } }
    override fun trackSelectItem(listName: String?) { forEachTracker { trackSelectItem(listName) } }
    override fun trackSelectCategory(name: String?) { forEachTracker { trackSelectCategory(name) } }
    override fun trackSelectOrigin(storeName: String?) { forEachTracker { trackSelectOrigin(storeName) } }
    override fun trackSelectLabel(category: String) { forEachTracker { trackSelectLabel(category) } }
    override fun trackSelectContent() { forEachTracker { trackSelectContent() } }
    override fun trackSelectPromotion(id: String?, creative: String?, name: String?) { forEachTracker { trackSelectPromotion(id, creative, name) } }
    override fun trackViewPromotion(id: String?, creative: String?, name: String?) { forEachTracker { trackViewPromotion(id, creative, name) } }
    override fun trackViewItem(product: Product) { forEachTracker { trackViewItem(product) } }
    override fun trackShareLink(name: String, link: String?) { forEachTracker { trackShareLink(name, link) } }
    override fun trackWishlistShortcut() { forEachTracker { trackWishlistShortcut() } }
    override fun trackQuantityEventB(numberOfStores: Long) { forEachTracker { trackQuantityEventB(numberOfStores) } }
    override fun trackQuantityEventD(numberOfStores: Int, productId: String?) { forEachTracker { trackQuantityEventD(numberOfStores, productId) } }
    override fun trackQuantityEventH(numberOfStores: Int, productId: String?) { forEachTracker { trackQuantityEventH(numberOfStores, productId) } }
    override fun trackActionEvent() { forEachTracker { trackActionEvent() } }
    override fun trackActionEventAlt() { forEachTracker { trackActionEventAlt() } }
    override fun trackActionEventI() { forEachTracker { trackActionEventI() } }
    override fun trackPlainEvent() { forEachTracker { trackPlainEvent() } }
    override fun trackPlainEventD() { forEachTracker { trackPlainEventD() } }
    override fun trackPlainEventE() { forEachTracker { trackPlainEventE() } }
    /**
     * Carries every field separately instead of a Product and Sku, unlike trackAddToCart. Both
     * exist and are forwarded independently.
     */
    override fun trackAddToCartFull(name: String, category: String, price: Float, label: String, brand: String, quantity: Int, origin: String?, value: Float, items: List<ProductItem>) { forEachTracker { trackAddToCartFull(name, category, price, label, brand, quantity, origin, value, items) } }
    override fun trackAddToCartDetails(mobile: String?, email: String?) { forEachTracker { trackAddToCartDetails(mobile, email) } }
    override fun trackRemoveFromCart(value: Float, origin: String?, originAction: String, items: List<CartItem>?) { forEachTracker { trackRemoveFromCart(value, origin, originAction, items) } }
    override fun trackRemoveFromCartDetails(mobile: String?, email: String?) { forEachTracker { trackRemoveFromCartDetails(mobile, email) } }
    /**
     * Here items must be an ArrayList, while most other events that carry items accept a List.
     */
    override fun trackViewCart(value: Float, coupon: String?, orderId: String?, items: ArrayList<ProductItem>) { forEachTracker { trackViewCart(value, coupon, orderId, items) } }
    override fun trackBeginCartEvent(items: List<CartItem>, value: Float) { forEachTracker { trackBeginCartEvent(items, value) } }
    override fun trackInitiatedCheckout(cart: Cart) { forEachTracker { trackInitiatedCheckout(cart) } }
    override fun trackShippingInfo(shipping: String?, value: String?, currency: String?, coupon: String?) { forEachTracker { trackShippingInfo(shipping, value, currency, coupon) } }
    override fun trackAddPaymentInfo(type: String, currency: String?, value: Float?) { forEachTracker { trackAddPaymentInfo(type, currency, value) } }
    /**
     * Last dispatcher. The hub makes no copy of itemList, so every tracker receives the caller's
     * own list object.
     */
    override fun trackAddPaymentInfoDetails(quantityA: String, depositAmount: Float, installments: Int, storeId: Int, itemList: ArrayList<ProductItem>) { forEachTracker { trackAddPaymentInfoDetails(quantityA, depositAmount, installments, storeId, itemList) } }
}
