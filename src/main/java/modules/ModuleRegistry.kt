package modules

import android.content.Context
import app.action.ActionHandler
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * The app's modules: each ModuleName is served by a controller class, created by name on first
 * use. A module whose controller is not part of this build has no handler, so callers skip it.
 */
object ModuleRegistry {

    private const val BASE = "br.com.mibevel.base.controller."

    private val controllers = mapOf(
        ModuleName.ALBUM_LOOK_BOOK to "br.com.mibevel.album.lookbook.controller.LookBookController",
        ModuleName.BRANDS_LIST to "br.com.mibevel.brandspage.controller.BrandsListController",
        ModuleName.BRANDS_PAGE to "br.com.mibevel.brandspage.controller.BrandsPageController",
        ModuleName.CALL_CENTER to BASE + "CallCenterController",
        ModuleName.CART to BASE + "CartController",
        ModuleName.CASHBACK to BASE + "CashbackController",
        ModuleName.CATEGORY_TREE to BASE + "CategoryController",
        ModuleName.CHECKOUT to BASE + "CheckoutController",
        ModuleName.CUSTOM_PAGE to BASE + "CustomPageController",
        ModuleName.CUSTOMER_CREDIT to BASE + "CustomerCreditController",
        ModuleName.EDIT_CLIENT to "br.com.mibevel.client.controller.EditClientController",
        ModuleName.EDIT_CLIENT_PASSWORD to BASE + "EditClientPasswordController",
        ModuleName.EXTERNAL_API_APPSFLYER to "br.com.mibevel.externalapis.appsflyer.AppsFlyerController",
        ModuleName.EXTERNAL_BROWSER to BASE + "ExternalBrowserController",
        ModuleName.FAVORITES to BASE + "FavoritesController",
        ModuleName.GIFT to "br.com.mibevel.gift.controller.GiftController",
        ModuleName.HOME to BASE + "HomeController",
        ModuleName.INTERNAL_BROWSER to "br.com.mibevel.browser.controller.BrowserController",
        ModuleName.LOGIN to BASE + "LoginController",
        ModuleName.ORDER to BASE + "OrderController",
        ModuleName.ORDER_LIST to BASE + "OrderListController",
        ModuleName.PDF_VIEW to BASE + "PdfViewController",
        ModuleName.PRODUCT to BASE + "ProductController",
        ModuleName.PROFILE to BASE + "ProfileController",
        ModuleName.PUSH_IMAGE to BASE + "PushImageController",
        ModuleName.PUSH_LIST to "br.com.mibevel.push.controller.PushListController",
        ModuleName.REGISTER_ADDRESS to BASE + "RegisterAddressController",
        ModuleName.REGISTER_CLIENT to BASE + "RegisterClientController",
        ModuleName.REPORT_BUG to BASE + "ReportBugController",
        ModuleName.SALES_CHANNEL to BASE + "SalesChannelController",
        ModuleName.SEARCH to BASE + "SearchController",
        ModuleName.SEARCH_RESULT to BASE + "SearchResultController",
        ModuleName.SETTINGS to BASE + "AppSettingsController",
        ModuleName.SHOPPING_LIST to BASE + "ShoppingListController",
        ModuleName.SIZEBAY to "br.com.mibevel.sizebay.SizeBayController",
        ModuleName.SPLASH_SCREEN to BASE + "SplashController",
        ModuleName.STORE_MAP to BASE + "StoreMapController",
        ModuleName.SUBSCRIPTION to "br.com.mibevel.subscription.controller.SubscriptionController",
        ModuleName.WITHDRAW_IN_STORE to "br.com.mibevel.checkout.pickuppoint.controller.PickUpPointController"
    )

    private val handlers = HashMap<ModuleName, ActionHandler?>()

    @JvmStatic
    @Synchronized
    fun getModule(name: ModuleName): ActionHandler? {
        return handlers.getOrPut(name) {
            controllers[name]?.let { className ->
                try {
                    Class.forName(className).getDeclaredConstructor().newInstance() as? ActionHandler
                } catch (e: ClassNotFoundException) {
                    null
                }
            }
        }
    }

    /** Same as [getModule], under the name some callers use. */
    @JvmStatic
    fun getHandler(name: ModuleName): ActionHandler? = getModule(name)

    /** Same as [getModule], under the name some callers use. */
    @JvmStatic
    fun findModule(name: ModuleName): ActionHandler? = getModule(name)

    @JvmStatic
    fun isEnabled(name: ModuleName): Boolean = getModule(name) != null

    /**
     * Asks the module for the object called [method]; null without the module.
     */
    @JvmStatic
    fun dispatch(name: ModuleName, method: String, argument: Any?): Any? {
        return getModule(name)?.createObject(method, argument)
    }

    /** Same as [dispatch], under the name some callers use. */
    @JvmStatic
    fun callModuleMethod(name: ModuleName, method: String, argument: Any?): Any? = dispatch(name, method, argument)

    /**
     * Runs the module's [action]; false without the module or when the module has no such action.
     */
    @JvmStatic
    fun runAction(context: Context, name: ModuleName, action: String, argument: Any?): Boolean {
        val handler = getModule(name) ?: return false
        return handler.hasAction(action) && handler.callAction(action, context, argument)
    }

    /** Same as [runAction], under the name some callers use. */
    @JvmStatic
    fun open(context: Context, name: ModuleName, action: String, argument: Any?): Boolean =
        runAction(context, name, action, argument)
}
