package analytics

import android.app.Activity
import android.content.Context
import app.product.ProductItem
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku

/**
 * Base of every analytics tracker. Each event is an open method that does nothing here, so a
 * tracker overrides only the events its SDK records. [AnalyticsHub] forwards every one of them to
 * all registered trackers.
 */
abstract class AnalyticsTracker {

    // ── Activity, session and screen ─────────────────────────────────────────

    /** The activity now in front; trackers that open deep links keep it. */
    open fun registerActivity(activity: Activity) {}
    open fun trackActivityResumed(activity: Activity) {}
    open fun trackSessionStart(context: Context) {}
    open fun trackSessionEnd(context: Context) {}
    open fun trackScreen(screenName: String) {}

    /** A tracker that needs no activity records the screen through [trackScreen]. */
    open fun trackScreenView(activity: Activity, screenName: String) { trackScreen(screenName) }

    open fun trackAppOpened() {}
    open fun trackHomeOpened() {}
    open fun trackMenuOpened() {}
    open fun trackMenuItemClick(name: String) {}
    open fun trackCategoriesOpened() {}
    open fun trackShortcutClick() {}
    open fun trackCategoryViewed(categoryName: String, categoryId: String?) {}
    open fun trackNotificationsOpened() {}
    open fun trackFavoritesOpened() {}
    open fun trackLoginOpened() {}
    open fun trackRegisterOpened() {}
    open fun trackProfileOpened() {}
    open fun trackCartOpened() {}
    open fun trackSearchOpened() {}
    open fun trackStoresOpened() {}
    open fun trackOrdersOpened() {}
    open fun trackContactOpened() {}
    open fun trackDeepLinkOpened() {}
    open fun trackTutorialSkipped() {}
    open fun trackLoadTime(duration: Long) {}
    open fun trackApiStatistics(totalAPIRequests: String, totalAPITime: String, averageAPITime: String) {}
    open fun trackOverlayShown(manufacturer: String?, product: String?, overlayName: String?) {}
    open fun trackOrderOverlay(orderId: String?, overlayName: String?) {}
    open fun trackPackageAction(packageName: String, screenName: String?, coupon: Float?) {}
    open fun trackCustomEvent(name: String) {}

    // ── Login and client ─────────────────────────────────────────────────────

    open fun trackEmailLogin() {}
    open fun trackFacebookLogin() {}
    open fun trackGoogleLogin() {}
    open fun trackPinLogin() {}
    open fun trackLogout() {}
    open fun trackLoginEvent(method: String) {}
    open fun trackLoginResult(result: String) {}
    open fun trackLoginState(isLogged: String?) {}
    open fun trackLoginOrSignUp(isLogin: Boolean, name: String?, phone: String?, email: String?, coupon: String?) {}
    open fun trackRegistration(email: String, firstName: String, lastName: String) {}
    open fun trackRegistration(customer: ClientData) {}
    open fun trackSignUpDetails(email: String?, phone: String?, method: String?, coupon: String?) {}
    open fun trackSignUpEmail(name: String) {}
    open fun trackNewsletterSignUp(email: String) {}
    open fun trackEmail(email: String) {}
    open fun trackPasswordRecovery(email: String) {}
    open fun trackClientUpdated(client: ClientData) {}
    open fun trackClientLoggedIn(client: ClientData) {}
    open fun trackUserIdentified(clientId: String?, email: String?, fullName: String?) {}
    open fun trackEmployeeCode(employeeCode: String) {}
    open fun trackDocument(cpf: String?) {}
    open fun trackStoreCard(storeCard: String) {}
    open fun trackAddressesLoaded(addressCard: List<ClientAddress>?) {}
    open fun trackAddressAdded(addressCard: List<ClientAddress>?) {}
    open fun trackAddressRemoved(addressCard: List<ClientAddress>?) {}

    // ── Search, lists and products ───────────────────────────────────────────

    open fun trackSearch(search: String, hasResults: Boolean?) {}
    open fun trackSearch(term: String?) {}
    open fun trackSearchSubmitted(search: String) {}
    open fun trackSearchSucceeded(succeedSearch: String?) {}
    open fun trackSearchResults(value: String) {}
    open fun trackSearchEvent(term: String?) {}
    open fun trackSearch(apiQuery: String?, term: String, screenName: String) {}
    open fun trackBrand(brandId: String?, brand: String, origin: String) {}
    open fun trackItemListView(itemListId: String?, source: String?, itemListName: String, items: List<*>?) {}
    open fun trackItemListAction(value: Float, currency: String?, originAction: String, items: List<*>?) {}
    open fun trackViewItemList(listId: String?, listName: String?, listType: String, items: List<Product>?) {}
    open fun trackListItemClick(position: Int, productName: String?) {}
    open fun trackShelfClick(openPDP: Boolean?, shelfId: String?, shelfName: String?, shelfPosition: String?, shelfType: String?) {}
    open fun trackSelectItem(listName: String?) {}
    open fun trackSelectCategory(name: String?) {}
    open fun trackSelectOrigin(storeName: String?) {}
    open fun trackSelectLabel(category: String) {}
    open fun trackSelectContent() {}
    open fun trackSelectPromotion(id: String?, creative: String?, name: String?) {}
    open fun trackViewPromotion(id: String?, creative: String?, name: String?) {}
    open fun trackPromotionClick(promotionId: String?, promotionName: String?) {}
    open fun trackProductClick(productName: String?, productId: String?, category: String?, brand: String?) {}
    open fun trackProductView(product: Product) {}
    open fun trackViewItem(product: Product) {}
    open fun trackProductInfo(infoName: String?, infoStadier: String?, codeclient: String?, productCouponText: String?) {}
    open fun trackShare(product: Product, share: String) {}
    open fun trackShareLink(name: String, link: String?) {}
    open fun trackAddToWishlist(product: Product, origin: String?) {}
    open fun trackWishlistShortcut() {}
    open fun trackWarrantySelected(warranty: String) {}
    open fun trackGiftSelection(skuId: String?, sellerId: String?, name: String?, skuName: String?) {}
    open fun trackQuantityEventB(numberOfStores: Long) {}
    open fun trackQuantityEventD(numberOfStores: Int, productId: String?) {}
    open fun trackQuantityEventH(numberOfStores: Int, productId: String?) {}
    open fun trackActionEvent() {}
    open fun trackActionEventAlt() {}
    open fun trackActionEventI() {}
    open fun trackPlainEvent() {}
    open fun trackPlainEventD() {}
    open fun trackPlainEventE() {}

    open fun trackDescriptionExpanded(productId: String?, productName: String?) {}
    open fun trackRatingsOpened(productId: String?, productName: String?) {}
    open fun trackNotifyMe(productId: String?, productName: String?, skuId: String?, skuName: String?) {}

    // ── Cart, checkout and purchase ──────────────────────────────────────────

    open fun trackAddToCart(product: Product, sku: Sku, quantity: Int, origin: String?, value: Float, items: List<ProductItem>) {}
    open fun trackAddToCartFull(name: String, category: String, price: Float, label: String, brand: String, quantity: Int, origin: String?, value: Float, items: List<ProductItem>) {}
    open fun trackAddToCartDetails(mobile: String?, email: String?) {}
    open fun trackRemoveFromCart(value: Float, origin: String?, originAction: String, items: List<CartItem>?) {}
    open fun trackRemoveFromCartDetails(mobile: String?, email: String?) {}
    open fun trackCartViewed(cart: Cart) {}
    open fun trackCartUpdated(cart: Cart) {}
    open fun trackCartItems(products: List<CartItem>, total: Float) {}
    open fun trackViewCart(value: Float, coupon: String?, orderId: String?, items: ArrayList<ProductItem>) {}
    open fun trackBeginCartEvent(items: List<CartItem>, value: Float) {}
    open fun trackCheckoutStarted() {}
    open fun trackInitiatedCheckout(cart: Cart) {}
    open fun trackCheckoutStep(stepName: String) {}
    open fun trackCheckoutTotals(currency: String?, value: Float, shipping: Int?, tax: Int?, items: ArrayList<*>) {}
    open fun trackShippingInfo(shipping: String?, value: String?, currency: String?, coupon: String?) {}
    open fun trackCouponApplied(coupon: String) {}
    open fun trackCouponRemoved() {}
    open fun trackPaymentSelected(paymentType: String?) {}
    open fun trackPaymentInfo(wallet: Float, account: String?, manufacturer: String?, items: ArrayList<*>) {}
    open fun trackAddPaymentInfo(type: String, currency: String?, value: Float?) {}
    open fun trackAddPaymentInfoDetails(quantityA: String, depositAmount: Float, installments: Int, storeId: Int, itemList: ArrayList<ProductItem>) {}
    open fun trackInstallmentPlan(months: Int, wallet: String?) {}
    open fun trackPurchase(order: Order) {}
    open fun trackPurchase(transactionId: String?, affiliation: String?, value: Float, currency: String?, coupon: String?, quantity: Int, paymentType: String?, shipping: Float, items: List<ProductItem>) {}
}
