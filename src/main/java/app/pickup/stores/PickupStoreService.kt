/*
 * Builds a store search request from the query, serializes it to JSON with Gson, and posts it to
 * the getstores endpoint, with StoreLocationCallback relaying the response to the caller's
 * callback.
 */
package app.pickup.stores

import br.com.mibevel.checkout.pickuppoint.presentation.selectstore.StorePickUpPresenter
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.google.gson.Gson

object PickupStoreService {

    fun fetchStores(query: String?, callback: StorePickUpPresenter.StoresCallback?) {
        val findStoreURL = MibevelServiceConfig.url + "/cart/getstores"
        val params = StoreSearchRequest(query)
        val requestBody = Gson().toJson(params)
        Service.post(findStoreURL, requestBody, StoreLocationCallback(callback))
    }
}
