/*
 * Chooses which client-editing screen to open from the stored country code: Ecuador and Chile get
 * their own activities, and every other code opens the general EditClientActivity.
 */
package br.com.mibevel.client.controller

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import br.com.mibevel.client.presentation.edit.EditClientActivity
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import br.com.mibevel.client.presentation.edit.EditClientEcuadorActivity
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.redirect.utils.DefaultRedirect
import br.com.mibevel.service.singleton.StoreConfig

@Keep
class EditClientController : DefaultRedirect() {
    override fun createRedirectIntent(context: Context, objects: Any?): Intent {
        val storeConfig = StoreConfig.storePreferenceData
        // If storePreferenceData is null, both comparisons are false and the general screen is
        // chosen, so a missing store config never blocks the redirect.
        return if (storeConfig?.countryCode == CountryCode.ECU.name) {
            Intent(context, EditClientEcuadorActivity::class.java)
        } else if (storeConfig?.countryCode == CountryCode.CHL.name) {
            Intent(context, EditClientChileActivity::class.java)
        } else {
            Intent(context, EditClientActivity::class.java)
        }

    }
}
