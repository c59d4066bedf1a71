package analytics

import android.app.Activity
import android.content.Context
import analytics.facebook.GoogleAnalyticsTracker
import app.product.ProductItem
import modules.ModuleRegistry
import tracker.AnalyticsFactory
import tracker.AnalyticsTracker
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
     * A single shared instance. All fields stay null until setCampaignData is called, and are kept
     * in memory only.
     */
    private val campaignData = CampaignData()
    internal class CampaignData {
        var name: String? = null
        var source: String? = null
        var medium: String? = null
    }

    @JvmStatic
    fun getCampaignName() : String?{
        return campaignData.medium
    }

    @JvmStatic
    fun getCampaignSource() : String?{
        return campaignData.source
    }

    @JvmStatic
    fun getCampaignMedium() : String?{
        return campaignData.name
    }

    // ── Initialisation ────────────────────────────────────────────────────────

    @JvmStatic
    fun resetTrackers(){
        // Clearing first stops the rebuild from adding a second copy of every tracker.
        trackers.clear()
        initTrackers()
    }

    /**
     * Each call overwrites all three fields, so a null argument clears that field.
     */
    @JvmStatic
    fun setCampaignData(name: String?, source: String?, medium: String?){
        campaignData.medium = medium
        campaignData.source = source
        campaignData.name = name
    }

    /**
     * Runs once, on first access to the object, so the tracker list is built before any dispatch.
     */
    init {
        initTrackers()
    }

    /**
     * Adds the Facebook tracker when it is enabled, the [GoogleAnalyticsTracker],
     * and the tracker of every enabled external SDK listed in [enabledModules].
     */
    private fun initTrackers() {
        // The Facebook tracker goes in first, when enabled. It therefore receives every event
        // before the others.
        val fb = FacebookEventController()
        if (fb.isEnabled()) {
            trackers.add(fb.create())
        }
        // This tracker is added on every build. No enabled check applies to it.
        trackers.add(GoogleAnalyticsTracker(MibevelApplication.getInstance()))
        // Modules are added in list order, after Facebook and Google. Dispatch follows the same
        // order.
        for (moduleName in enabledModules) {
            // A missing module, or an object that is not an AnalyticsFactory, yields null and is
            // skipped.
            val factory = ModuleRegistry.getModule(moduleName)
                ?.createObject("CreateExternalApisController", null) as? AnalyticsFactory

            // Comparing with true treats a null factory as disabled.
            if (factory?.isEnabled() == true)
                trackers.add(factory.create())
        }
    }

    /**
     * Calls the action on each tracker in insertion order. A throw from one tracker propagates and
     * skips the trackers after it.
     */
    private inline fun forEachTracker(action: AnalyticsTracker.() -> Unit) {
        for (tracker in trackers) {
            tracker.action()
        }
    }

    // ── Composite dispatch — delegates every method to all trackers — ─────────
    @JvmStatic
    fun collectPermissions(): ArrayList<Any?> {
        val allPermissions = ArrayList<Any?>()
        FacebookEventController()
        allPermissions.addAll(emptyList())
        allPermissions.addAll(emptyList())
        //External SDKs — resolved via ModuleRegistry
        for (moduleName in enabledModules) {
            val factory = ModuleRegistry.getModule(moduleName)
                ?.createObject("CreateExternalApisController", null)
                    as? AnalyticsFactory

            if (factory?.isEnabled() == true) {
                // Permissions are appended in module order without removing duplicates. The list
                // is empty when no module is enabled.
                allPermissions.addAll(factory.requirePermissions())
            }
        }

        return allPermissions
    }

    /**
     * Each override below forwards its arguments unchanged to every tracker through
     * forEachTracker. Adding a method to AnalyticsTracker needs a matching override here, or the
     * hub will not pass that event on.
     */
    override fun trackLogout() { forEachTracker { trackLogout() } }

    override fun trackShelfClick(openPDP: Boolean?, shelfId: String?, shelfName: String?, shelfPosition: String?, shelfType: String?) {
        forEachTracker { trackShelfClick(openPDP, shelfId, shelfName, shelfPosition, shelfType) }
    }

    override fun trackEmployeeCode(employeeCode: String) { forEachTracker { trackEmployeeCode(employeeCode) } }
    override fun trackSearchSucceeded(succeedSearch: String?) { forEachTracker { trackSearchSucceeded(succeedSearch) } }
    override fun trackCategoriesOpened() { forEachTracker { trackCategoriesOpened() } }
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

    override fun trackAddressesLoaded(addressCard: List<ClientAddress>?) { forEachTracker { trackAddressesLoaded(addressCard) } }
    override fun trackLoginResult(result: String) { forEachTracker { trackLoginResult(result) } }
    override fun trackCheckoutStep(stepName: String) { forEachTracker { trackCheckoutStep(stepName) } }
    override fun trackSignUp(email: String, firstName: String, lastName: String) { forEachTracker { trackSignUp(email, firstName, lastName) } }
    override fun trackClientUpdated(client: ClientData) { forEachTracker { trackClientUpdated(client) } }
    override fun trackFavoritesOpened() { forEachTracker { trackFavoritesOpened() } }
    override fun trackHomeOpened() { forEachTracker { trackHomeOpened() } }
    override fun trackAppOpened() { forEachTracker { trackAppOpened() } }
    override fun trackLoginOpened() { forEachTracker { trackLoginOpened() } }
    override fun trackMenuOpened() { forEachTracker { trackMenuOpened() } }
    override fun trackPackageAction(packageName: String, screenName: String?, coupon: Float?) { forEachTracker { trackPackageAction(packageName, screenName, coupon) } }
    override fun trackCartOpened() { forEachTracker { trackCartOpened() } }
    override fun trackSearch(search: String, hasResults: Boolean?) { forEachTracker { trackSearch(search, hasResults) } }
    override fun trackProductClick(productName: String?, productId: String?, category: String?, brand: String?) {
        forEachTracker { trackProductClick(productName, productId, category, brand) }
    }

    override fun trackCheckoutStarted() { forEachTracker { trackCheckoutStarted() } }
    override fun trackListItemClick(position: Int, productName: String?) { forEachTracker { trackListItemClick(position, productName) } }
    override fun trackAddressAdded(addressCard: List<ClientAddress>?) { forEachTracker { trackAddressAdded(addressCard) } }
    override fun trackWarrantySelected(warranty: String) { forEachTracker { trackWarrantySelected(warranty) } }
    override fun trackRegisterOpened() { forEachTracker { trackRegisterOpened() } }
    override fun trackProfileOpened() { forEachTracker { trackProfileOpened() } }
    override fun trackProductViewed(product: Product) { forEachTracker { trackProductViewed(product) } }

    override fun trackOverlayShown(manufacturer: String?, product: String?, overlayName: String?) {
        forEachTracker { trackOverlayShown(manufacturer, product, overlayName) }
    }

    override fun trackCategoryViewed(categoryName: String, categoryId: String?) {
        forEachTracker { trackCategoryViewed(categoryName, categoryId) }
    }

    override fun trackCouponApplied(coupon: String) { forEachTracker { trackCouponApplied(coupon) } }
    override fun trackAddToCart(product: Product, sku: Sku, quantity: Int, currency: String?, value: Float, items: List<ProductItem>) {
        forEachTracker { trackAddToCart(product, sku, quantity, currency, value, items) }
    }

    override fun trackPurchase(transactionId: String?, affiliation: String?, value: Float, currency: String?, coupon: String?, quantity: Int, paymentType: String?, shipping: Float, items: List<ProductItem>) {
        forEachTracker { trackPurchase(transactionId, affiliation, value, currency, coupon, quantity, paymentType, shipping, items) }
    }

    override fun trackProductFavorited(product: Product, source: String?) {
        forEachTracker { trackProductFavorited(product, source) }
    }

    override fun trackNewsletterSignUp(email: String) { forEachTracker { trackNewsletterSignUp(email) } }
    override fun trackOrderPlaced(order: Order) { forEachTracker { trackOrderPlaced(order) } }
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
    override fun trackScreenView(activity: Activity, screenName: String) { forEachTracker { trackScreenView(activity, screenName) } }
    override fun trackDeepLinkOpened() { forEachTracker { trackDeepLinkOpened() } }
    override fun trackSearchSubmitted(search: String) { forEachTracker { trackSearchSubmitted(search) } }

    override fun trackCheckoutTotals(currency: String?, value: Float, shipping: Int?, tax: Int?, items: ArrayList<*>) {
        forEachTracker { trackCheckoutTotals(currency, value, shipping, tax, items) }
    }

    override fun trackProductShared(product: Product, share: String) { forEachTracker { trackProductShared(product, share) } }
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
    override fun trackActivityResumed(activity: Activity) { forEachTracker { trackActivityResumed(activity) } }

    override fun trackItemListView(itemListId: String?, source: String?, itemListName: String, items: List<*>?) {
        forEachTracker { trackItemListView(itemListId, source, itemListName, items) }
    }
}
