/*
 * Builds the intent that opens the pickup-point flow, choosing the target screen and extras from
 * the runtime type of the redirect parameter. A Freight, a FreightBySeller or a Pair of them leads
 * to the store-selection screen. A FreightByGroup switches the target to the point-list screen. A
 * null or unmatched parameter still yields a store-selection intent, with no extras.
 */
package br.com.mibevel.checkout.pickuppoint.controller

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import br.com.mibevel.checkout.pickuppoint.presentation.select.SelectPickUpPointActivity
import br.com.mibevel.checkout.pickuppoint.presentation.selectstore.PickUpPointSelectStoreActivity
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySeller
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class PickUpPointController : DefaultRedirect() {
    /**
     * Method called to create redirect
     *
     * @param param a Freight, a FreightBySeller, a Pair of them or a FreightByGroup
     */
    override fun createRedirectIntent(
        context: Context,
        param: Any?
    ): Intent {
        val i = Intent(context, PickUpPointSelectStoreActivity::class.java)

        // The branches are exclusive, so a parameter gets at most one of these three treatments. A
        // Pair checks each half on its own: Pair(freight, null) puts only "Freight".
        if (param is Freight) {
            ui.IntentExtras.put(i, "Freight", param)
        } else if (param is FreightBySeller) {
            ui.IntentExtras.put(i, "MultipleSellers", param)
        } else if (param is Pair<*, *>) {
            if (param.first is Freight) {
                ui.IntentExtras.put(i, "Freight", param.first)
            }
            if (param.second is FreightBySeller) {
                ui.IntentExtras.put(i, "MultipleSellers", param.second)
            }
        }

        // This check is separate from the chain above. It replaces the target class set at
        // construction, and SelectPickUpPointActivity reads this key back as a string.
        if (param is FreightByGroup) {
            i.setClass(context, SelectPickUpPointActivity::class.java)
            ui.IntentExtras.put(i, "ExtraFreightByGroup", param)
        }

        return i
    }
}
