/*
 * Decides which screen the app opens on start and launches it. FastInitializedScreen never shows a
 * UI of its own: it applies the store locale, passes its launch intent to StartRouter.routeStart
 * and then finishes. routeStart refreshes favorites and picks the first matching branch of a
 * `when`, in this fixed order: postal-code seller selection, white-label seller selection,
 * tele-sales, sales channel, and otherwise home. Branches that do not return early then open an
 * optional URI extra in a viewer activity.
 */
package br.com.mibevel.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode.SellerWhiteLabelByPostalCodeActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.TeleSalesCredentials
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.helper.LocaleHelper
import com.google.gson.Gson
import app.model.postalcode.SellerConfig
import app.redirect.redirect
import extensions.fromJsonObject
import sales.channel.SalesChannelFacade

class FastInitializedScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.applyStoreLocale(this)
        StartRouter.routeStart(this, intent)
        // Finishing right after routing keeps this activity off the back stack; the routed
        // activities were already started with it as context.
        finish()
    }

    /**
     * Called by this activity and by InitializedScreen.proceedToApp with their own intent. A null
     * intent skips every step that reads extras.
     */
    object StartRouter {
        @JvmStatic
        fun routeStart(context: Context, intent: Intent?) {

            // Runs on every path, before any branch can return early.
            FavoriteManager.refreshFavorites(context)

            val sellerWhiteLabelRepository = SellerWhiteLabelRepository.instance

            val sellerConfigJson = StoreConfig.getJson(ConfigurationEnum.sellerWhitLabelConfig)
            // A missing seller config JSON gives null, which makes the first branch's active check
            // false.
            val postalCodeConfig = if (sellerConfigJson == null) null else sellerConfigJson.fromJsonObject(SellerConfig::class.java)

            // Branch order sets priority: an active postal-code config with a client that has no
            // postal code goes to postal-code selection, even if a later branch would also match.
            when {
                (postalCodeConfig?.active == true && ClientUtils.hasPostalCode().not()) -> {
                    context.startActivity(Intent(context, SellerWhiteLabelByPostalCodeActivity::class.java))
                    return
                }
                sellerWhiteLabelRepository.hasDefaultConfig() -> {
                    // This early return, like the postal-code one, skips the ExtraOpenUri handling
                    // at the end.
                    if (sellerWhiteLabelRepository.hasWhiteLabelId().not()) {
                        context.startActivity(Intent(context, SellerWhiteLabelActivity::class.java))
                        return
                    } else {
                        context.redirect(ModuleName.HOME, intent)
                    }
                }
                StoreConfig.getBoolean(ConfigurationEnum.shouldShowTeleSalesLogin) -> {
                    val credentials = MibevelConfig.getInstance().getSharedPreferences(context)
                            .getString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, "")

                    // An empty stored string, which is also the read default, sends the user
                    // straight to TeleSalesLogin.
                    if (!TextUtils.isEmpty(credentials)) {
                        val teleSalesCredentials = Gson().fromJson(credentials, TeleSalesCredentials::class.java)

                        // The credentials are stored on MibevelServiceConfig before their
                        // completeness is checked, so even partial ones become the current
                        // credentials.
                        MibevelServiceConfig.teleSalesCredentials = teleSalesCredentials

                        // With utm, email and password all set, the app opens home. With email and
                        // password but no utm, it goes to seller selection, and any other mix goes
                        // to login. For example, utm empty with email and password set gives
                        // TeleSalesSellerSelect, while an empty email gives TeleSalesLogin.
                        if (!TextUtils.isEmpty(teleSalesCredentials.getUtm()) &&
                                !TextUtils.isEmpty(teleSalesCredentials.getEmail()) &&
                                !TextUtils.isEmpty(teleSalesCredentials.getPassword())) {
                            context.redirect(ModuleName.HOME, intent)
                        } else {
                            context.startActivity(
                                    if (TextUtils.isEmpty(teleSalesCredentials.getUtm()) &&
                                            !TextUtils.isEmpty(teleSalesCredentials.getEmail()) &&
                                            !TextUtils.isEmpty(teleSalesCredentials.getPassword()))
                                        Intent(context, TeleSalesSellerSelect::class.java)
                                    else
                                        Intent(context, TeleSalesLogin::class.java)
                            )
                        }
                    } else {
                        context.startActivity(Intent(context, TeleSalesLogin::class.java))
                    }
                }
                SalesChannelFacade.hasSalesChannel() -> {
                    // A null intent is replaced by an empty Intent, so openSalesChannel always
                    // receives one.
                    SalesChannelFacade.openSalesChannel(context, intent ?: Intent())
                }
                else -> {
                    context.redirect(ModuleName.HOME, intent)

                    // Home is opened first, and the store screen is started on top of it only when
                    // the extra holds a real id. -1 is the read default and counts as absent, so
                    // an extra of -1 opens nothing extra.
                    if (intent != null && intent.hasExtra("ExtraOpenStoreLocationId")) {
                        val storeId = intent.getIntExtra("ExtraOpenStoreLocationId", -1)
                        if (storeId != -1) {
                            context.startActivity(
                                    Intent(context, StoresActivity::class.java).apply {
                                        putExtra("StoreKeyId", storeId)
                                    }
                            )
                        }
                    }
                }
            }

            val openUri = intent?.getStringExtra("ExtraOpenUri")
            if (openUri != null && openUri.isNotEmpty()) {
                val viewUriIntent = Intent(Intent.ACTION_VIEW, Uri.parse(openUri))
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is not
                // an Activity.
                viewUriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Any failure to start the viewer, such as no app handling the URI, is swallowed
                // so routing still completes.
                try {
                    context.startActivity(viewUriIntent)
                } catch (_: Exception) {
                }
            }
        }
    }
}
