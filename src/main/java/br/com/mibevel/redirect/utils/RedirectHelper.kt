package br.com.mibevel.redirect.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import analytics.AnalyticsHub
import app.badge.BadgeNavigator
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Redirect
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
            3, 4 -> {
                // Types 3 and 4 resolve to the SEARCH_RESULT navigator. That navigator gets the
                // wrapped value, not the raw Redirect.
                val redirect = findRedirectObject(value)
                val redirectWithCustomString = RedirectWithCustomString(value)
                if (redirect != null && redirect.isEnabled) {
                    redirect.redirect(context, redirectWithCustomString)
                    return true
                }
            }

            // Type 25 runs only the LOGIN module's "defaultLogoffAction". If that action is absent
            // or returns false, the result is false and the LOGIN navigator is not tried.
            25 -> {
                val moduleName = ModuleName.LOGIN
                val actionHandler = ModuleRegistry.getModule(moduleName)

                if (actionHandler != null && actionHandler.hasAction("defaultLogoffAction") &&
                    ModuleRegistry.runAction(context, moduleName, "defaultLogoffAction", null)
                ) {

                    return true
                }
            }

            // Type 26 has no entry in findRedirectObject. Without a sales channel it is never
            // handled.
            26 -> if (SalesChannelFacade.hasSalesChannel()) {
                SalesChannelFacade.logoffSalesChannel(context)
                return true
            }

            22 -> {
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

            23 -> {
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

        // Reached for unmapped types, missing or disabled navigators, and failed 25/26 handling.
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

        // Types without a mapping yield null, for example 13, 20, 22, 23, 26 and 57.
        val moduleName = when (redirect.type) {
            0 -> ModuleName.PRODUCT
            1, 2, 3, 4, 7 -> ModuleName.SEARCH_RESULT
            5 -> ModuleName.CART
            6 -> ModuleName.ORDER
            10 -> ModuleName.PROFILE
            8 -> ModuleName.PUSH_IMAGE
            9, 46 -> ModuleName.HOME
            11 -> ModuleName.CATEGORY_TREE
            12 -> ModuleName.SHOPPING_LIST
            14 -> ModuleName.STORE_MAP
            15 -> ModuleName.CALL_CENTER
            16, 39 -> ModuleName.MAGAZINE
            17 -> ModuleName.SETTINGS
            18 -> ModuleName.USER_MESSAGES
            19 -> ModuleName.FAVORITES
            21 -> ModuleName.CUSTOM_PAGE
            24 -> ModuleName.REPORT_BUG
            25, 1002 -> ModuleName.LOGIN
            27 -> ModuleName.ORDER_LIST
            28 -> ModuleName.USER_RATINGS
            29 -> ModuleName.EXTERNAL_BROWSER
            30 -> ModuleName.SEARCH_RESULT
            31 -> ModuleName.TECHNICAL_ASSISTANCE
            32, 42 -> ModuleName.USER_POINTS_PROGRAM
            37 -> ModuleName.FREQUENTLY_ASKED_QUESTIONS
            38 -> ModuleName.INCIDENT
            40 -> ModuleName.SAC
            41 -> ModuleName.ALBUM_EVENT
            43 -> ModuleName.PUSH_LIST
            44 -> ModuleName.ALBUM_LOOK_BOOK
            45 -> ModuleName.ALBUM_BROWSER
            47 -> ModuleName.ZEN_DESK_CHAT
            48 -> ModuleName.ZEN_DESK_SUPPORT
            49 -> ModuleName.QR_CODE_SCANNER
            50 -> ModuleName.SUBSCRIPTION
            51 -> ModuleName.REMINDERS
            52 -> ModuleName.LIVE_STREAM
            53 -> ModuleName.INTERNAL_BROWSER
            54 -> ModuleName.POMPEIA_BLOG
            55 -> ModuleName.POMPEIA_CARD
            56 -> ModuleName.AUGMENTED_REALITY
            58 -> ModuleName.CLUB
            59 -> ModuleName.SEARCH_RESULT
            60 -> ModuleName.BRANDS_PAGE
            61 -> ModuleName.BRANDS_LIST
            1001 -> ModuleName.SPLASH_SCREEN
            1003 -> ModuleName.EDIT_CLIENT_PASSWORD
            1004 -> ModuleName.EDIT_CLIENT
            1006 -> ModuleName.CASHBACK
            1007 -> ModuleName.PDF_VIEW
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
        // These types report true without a navigator lookup. 22 and 23 are handled directly by
        // openRedirect.
        8,
        22,
        23 -> true

        // Mirrors the condition openRedirect checks for type 26.
        26 ->
            SalesChannelFacade.hasSalesChannel()

        else -> {
            // Type 25 is judged by the LOGIN navigator here, not by the logoff action that
            // openRedirect runs.
            findRedirectObject(redirect)?.isEnabled == true
        }
    }
}
