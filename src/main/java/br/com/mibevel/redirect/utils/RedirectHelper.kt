package br.com.mibevel.redirect.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import analytics.AnalyticsHub
import app.badge.BadgeNavigator
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.redirect.model.RedirectWithCustomString
import sales.channel.SalesChannelFacade
import modules.ModuleRegistry

object RedirectHelper {

    /**
     * Opens the provided redirect, handling the special cases here and delegating
     * the others to the [BadgeNavigator] of the matching module.
     *
     * @param context A simple context necessary to start a redirect
     * @param value The redirect instance itself
     * @return `true` if the redirect finished the execution, `false` otherwise
     */
    @JvmStatic
    fun openRedirect(context: Context, value: Redirect): Boolean {
        // Every branch that handles the redirect returns true. Falling out of the when means
        // nothing was opened and the method returns false.
        when (value.type) {
            // Redirect that might have custom data
            RedirectType.Fulltext, RedirectType.AllStore -> {
                // Fulltext and AllStore resolve to the SEARCH_RESULT navigator. That navigator gets the
                // wrapped value, not the raw Redirect.
                val redirect = findRedirectObject(value)
                val redirectWithCustomString = RedirectWithCustomString(value)
                if (redirect != null && redirect.isEnabled) {
                    redirect.redirect(context, redirectWithCustomString)
                    return true
                }
            }

            // Logoff runs only the LOGIN module's "defaultLogoffAction". If that action is absent
            // or returns false, the result is false and the LOGIN navigator is not tried.
            RedirectType.Logoff -> {
                val moduleName = ModuleName.LOGIN
                val actionHandler = ModuleRegistry.getModule(moduleName)

                if (actionHandler != null && actionHandler.hasAction("defaultLogoffAction") &&
                    ModuleRegistry.runAction(context, moduleName, "defaultLogoffAction", null)
                ) {

                    return true
                }
            }

            // ChangeSalesChannel has no entry in findRedirectObject. Without a sales channel it is never
            // handled.
            RedirectType.ChangeSalesChannel -> if (SalesChannelFacade.hasSalesChannel()) {
                SalesChannelFacade.logoffSalesChannel(context)
                return true
            }

            RedirectType.Notifications -> {
                // The package is set under both the "app_package"/"app_uid" keys and the
                // android.provider key, so a settings screen reading either one finds it.
                val intentToNotification = Intent().apply {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra("app_package", context.packageName)
                    putExtra("app_uid", context.applicationInfo.uid)
                    putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                }
                context.startActivity(intentToNotification)
                return true
            }

            RedirectType.AppRate -> {
                val uri = Uri.parse("market://details?id=${context.packageName}")
                val goToMarketIntent = Intent(Intent.ACTION_VIEW, uri)

                try {
                    context.startActivity(goToMarketIntent)
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
                        )
                    )
                }
                return true
            }

            else -> {
                val redirect = findRedirectObject(value)
                if (redirect != null && redirect.isEnabled) {
                    redirect.redirect(context, value)
                    return true
                }
            }
        }

        // Reached for unmapped types, missing or disabled navigators, and failed Logoff/ChangeSalesChannel handling.
        return false
    }

    /** Same as [openRedirect], under the names some callers use. */
    @JvmStatic
    fun redirect(context: Context, value: Redirect): Boolean = openRedirect(context, value)

    /** Same as [openRedirect], under the names some callers use. */
    @JvmStatic
    fun open(context: Context, value: Redirect): Boolean = openRedirect(context, value)

    /**
     * Constructs and return an [BadgeNavigator] to handle the redirect
     *
     * @param redirect The redirect instance, may be null
     * @return An [BadgeNavigator] instance if exists one, null otherwise
     */

    @JvmStatic
    fun findRedirectObject(redirect: Redirect?): BadgeNavigator? {

        // A null redirect yields null; it is never an exception.
        if (redirect == null) return null

        // Types without a mapping yield null, for example Configuration, Notifications, AppRate and
        // ChangeSalesChannel.
        val moduleName = when (redirect.type) {
            RedirectType.Product -> ModuleName.PRODUCT
            RedirectType.Category, RedirectType.Collection, RedirectType.Fulltext, RedirectType.AllStore, RedirectType.Hotsite -> ModuleName.SEARCH_RESULT
            RedirectType.Cart -> ModuleName.CART
            RedirectType.ClientOrders -> ModuleName.ORDER
            RedirectType.Profile -> ModuleName.PROFILE
            RedirectType.Image -> ModuleName.PUSH_IMAGE
            RedirectType.Home, RedirectType.CategoryWithBanners -> ModuleName.HOME
            RedirectType.CategoryTree -> ModuleName.CATEGORY_TREE
            RedirectType.ShoppingList -> ModuleName.SHOPPING_LIST
            RedirectType.StoreMap -> ModuleName.STORE_MAP
            RedirectType.CallCenter -> ModuleName.CALL_CENTER
            RedirectType.Magazine, RedirectType.MibevelMagazine -> ModuleName.MAGAZINE
            RedirectType.Settings -> ModuleName.SETTINGS
            RedirectType.Messages -> ModuleName.USER_MESSAGES
            RedirectType.Favorites -> ModuleName.FAVORITES
            RedirectType.CustomPage -> ModuleName.CUSTOM_PAGE
            RedirectType.BugReport -> ModuleName.REPORT_BUG
            RedirectType.Logoff, RedirectType.LoginWithBackButton -> ModuleName.LOGIN
            RedirectType.OrderList -> ModuleName.ORDER_LIST
            RedirectType.Ratings -> ModuleName.USER_RATINGS
            RedirectType.ExternalUrl -> ModuleName.EXTERNAL_BROWSER
            RedirectType.BrandRedirect -> ModuleName.SEARCH_RESULT
            RedirectType.TechnicalAssistance -> ModuleName.TECHNICAL_ASSISTANCE
            RedirectType.CRMCobasi, RedirectType.RewardProgram -> ModuleName.USER_POINTS_PROGRAM
            RedirectType.FrequentlyAskedQuestions -> ModuleName.FREQUENTLY_ASKED_QUESTIONS
            RedirectType.Incident -> ModuleName.INCIDENT
            RedirectType.SAC -> ModuleName.SAC
            RedirectType.EventAlbum -> ModuleName.ALBUM_EVENT
            RedirectType.PushList -> ModuleName.PUSH_LIST
            RedirectType.LookBook -> ModuleName.ALBUM_LOOK_BOOK
            RedirectType.AlbumBrowser -> ModuleName.ALBUM_BROWSER
            RedirectType.ZenDeskChat -> ModuleName.ZEN_DESK_CHAT
            RedirectType.ZenDeskSupport -> ModuleName.ZEN_DESK_SUPPORT
            RedirectType.QrCodeScanner -> ModuleName.QR_CODE_SCANNER
            RedirectType.Subscription -> ModuleName.SUBSCRIPTION
            RedirectType.Reminder -> ModuleName.REMINDERS
            RedirectType.LiveStream -> ModuleName.LIVE_STREAM
            RedirectType.InternalUrl -> ModuleName.INTERNAL_BROWSER
            RedirectType.PompeiaBlog -> ModuleName.POMPEIA_BLOG
            RedirectType.PompeiaCard -> ModuleName.POMPEIA_CARD
            RedirectType.AugmentedReality -> ModuleName.AUGMENTED_REALITY
            RedirectType.Club -> ModuleName.CLUB
            RedirectType.Banner -> ModuleName.SEARCH_RESULT
            RedirectType.BrandsPage -> ModuleName.BRANDS_PAGE
            RedirectType.BrandsList -> ModuleName.BRANDS_LIST
            RedirectType.SplashScreen -> ModuleName.SPLASH_SCREEN
            RedirectType.EditClientPassword -> ModuleName.EDIT_CLIENT_PASSWORD
            RedirectType.EditClient -> ModuleName.EDIT_CLIENT
            RedirectType.Cashback -> ModuleName.CASHBACK
            RedirectType.PDFView -> ModuleName.PDF_VIEW
            else -> null
        } ?: return null

        // The analytics name is set before the navigator lookup, so it is set even when null is
        // returned later. It is skipped for an empty title and for search modules.
        val title = redirect.title
        if (!title.isNullOrEmpty()) {
            if (moduleName != ModuleName.SEARCH_RESULT && moduleName != ModuleName.SEARCH) {
                AnalyticsHub.setName(moduleName.name)
            }
        }

        val module: BadgeNavigator?

        val actionHandler = ModuleRegistry.getModule(moduleName)

        // A handler whose object is not a BadgeNavigator gives null through the safe cast instead
        // of throwing.
        module = if (actionHandler != null) {
            actionHandler.createObject(
                "defaultRedirectObject",
                null
            ) as? BadgeNavigator
        } else {
            null
        }

        return module
    }

    /**
     * Check if the provided redirect can be handled by this [RedirectHelper] (as not that should be handled as external)
     * A valid association redirect and [BadgeNavigator] and if the [BadgeNavigator.isEnabled]
     *
     * @param context  A not null context
     * @param redirect The redirect instance to be evaluated
     * @return `true` if it's possible to redirect using this helper, `false` otherwise
     */
    @JvmStatic
    fun canRedirect(context: Context, redirect: Redirect?): Boolean = when (redirect?.type) {
        null -> false
        // These types report true without a navigator lookup. Notifications and AppRate are handled
        // directly by openRedirect.
        RedirectType.Image,
        RedirectType.Notifications,
        RedirectType.AppRate -> true

        // Mirrors the condition openRedirect checks for ChangeSalesChannel.
        RedirectType.ChangeSalesChannel ->
            SalesChannelFacade.hasSalesChannel()

        else -> {
            // Logoff is judged by the LOGIN navigator here, not by the logoff action that
            // openRedirect runs.
            findRedirectObject(redirect)?.isEnabled == true
        }
    }
}
