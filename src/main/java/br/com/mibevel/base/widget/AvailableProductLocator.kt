/*
 * Shows, inside the given widget, the address of the first warehouse that has stock for a SKU.
 * fetchLocation passes the SKU and one callback, created with the locator and reused across
 * fetches, to the search API singleton. When results arrive, the callback fills the location text
 * and shows the widget, or hides it.
 */
package br.com.mibevel.base.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.api.LocationProductsCallback
import app.api.SearchApi
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.LocationProductResult
import br.com.mibevel.provider.model.MibevelError
import ui.gone

class AvailableProductLocator(availableProductWidget: AvailableProductWidget) {
    private val callback: LocationCallback = LocationCallback(availableProductWidget)

    fun fetchLocation(skuId: String) {
        SearchApi.getInstance().fetchInventory(skuId, callback)
    }

    class LocationCallback internal constructor(private val widget: AvailableProductWidget) :
        LocationProductsCallback {
        override fun onLocationProducts(result: LocationProductResult) {
            // Inflating with the widget as root attaches the layout and returns the widget, so
            // view is the widget in both branches. The check means repeated results reuse the
            // first inflated layout instead of adding another copy.
            val view = widget.takeIf { it.findViewById<TextView>(R.id.storeLocation) != null }
                ?: LayoutInflater.from(widget.context).inflate(R.layout.item_my_account_product_location, widget)
            val storeLocation = view.findViewById<TextView>(R.id.storeLocation)
            // Takes the first entry with positive quantity; with quantities 0, 3 and 5, the entry
            // holding 3 supplies the address.
            val availableInLocation = result.balance.find { it.totalQuantity > 0 }?.warehouseAddress
            if (availableInLocation != null) {
                storeLocation.text = availableInLocation
                view.visibility = View.VISIBLE
            } else {
                view.gone()
            }
        }

        /**
         * Errors leave the widget as it was.
         */
        override fun returnError(error: MibevelError) {
            return
        }

    }
}
