/*
 * Opens the client registration screen that matches the store's country code, read from
 * StoreConfig: the Ecuador or Chile variant when the code equals that enum's name, and the default
 * screen for any other code or when no preference data is loaded. The argument is ignored.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.RegisterClientActivity
import br.com.mibevel.base.RegisterClientChileActivity
import br.com.mibevel.base.RegisterClientEcuadorActivity
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.redirect.utils.DefaultRedirect
import br.com.mibevel.service.singleton.StoreConfig

@Keep
open class RegisterClientController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val countryCode = StoreConfig.storePreferenceData?.countryCode

        return when (countryCode) {
            CountryCode.ECU.name -> Intent(context, RegisterClientEcuadorActivity::class.java)
            CountryCode.CHL.name -> Intent(context, RegisterClientChileActivity::class.java)
            else -> Intent(context, RegisterClientActivity::class.java)
        }
    }
}
