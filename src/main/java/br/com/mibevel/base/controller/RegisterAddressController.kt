/*
 * Chooses the address form for the store's country and fills it with the extras that decide
 * between creating an address, editing one and use from checkout. createRedirectIntent picks the
 * Ecuador, Chile or default activity from the stored country code, reuses a passed-in Intent when
 * there is one, and hands the result to redirectToActivity, which adds the address and the mode
 * flags.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.client.presentation.address.ClientAddressActivity
import br.com.mibevel.client.presentation.address.ClientAddressChileActivity
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.redirect.utils.DefaultRedirect
import br.com.mibevel.service.singleton.StoreConfig
import ui.IntentExtras

@Keep
class RegisterAddressController : DefaultRedirect() {

    companion object {
        const val EXTRA_CLIENT_ADDRESS = "ExtraClientAddress"
        const val EXTRA_EDIT_ADDRESS = "ExtraEditAddress"
        const val EXTRA_FROM_CHECKOUT = "ExtraIsFromCheckout"
    }

    private fun redirectToActivity(args: Any?, context: Context, intent: Intent): Intent {
        // A bare ClientAddress always opens in edit mode with that address attached.
        if (args is ClientAddress) {
            IntentExtras.putObject(intent, EXTRA_CLIENT_ADDRESS, args)
            intent.putExtra(EXTRA_EDIT_ADDRESS, true)
        }

        // In checkout
        if (args is Pair<*, *>) {
            if ((args.first == null || args.first is ClientAddress) && args.second is Boolean) {
                // Edit mode needs both a true flag and an address: Pair(null, true) opens an empty
                // form with isEdit false, while Pair(address, false) attaches the address but
                // still opens in create mode.
                val isEdit = (args.second as Boolean) && args.first != null
                args.first?.let { IntentExtras.putObject(intent, EXTRA_CLIENT_ADDRESS, it) }
                intent.putExtra(EXTRA_EDIT_ADDRESS, isEdit)
                intent.putExtra(EXTRA_FROM_CHECKOUT, true)
            }
        }

        return intent
    }

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val countryCode = StoreConfig.storePreferenceData?.countryCode
        val intent: Intent
        val activity: Class<*>

        when (countryCode) {
            CountryCode.ECU.name -> {
                activity = ClientAddressEcuadorActivity::class.java
                intent = if (args is Intent) args else Intent(context, ClientAddressEcuadorActivity::class.java)
            }
            CountryCode.CHL.name -> {
                activity = ClientAddressChileActivity::class.java
                intent = if (args is Intent) args else Intent(context, ClientAddressChileActivity::class.java)
            }
            else -> {
                activity = ClientAddressActivity::class.java
                intent = if (args is Intent) args else Intent(context, ClientAddressActivity::class.java)
            }
        }

        // Retargets a reused caller Intent to the chosen activity; such an Intent keeps its own
        // extras because it matches neither branch of redirectToActivity.
        intent.setClass(context, activity)

        return redirectToActivity(args, context, intent)
    }


}
