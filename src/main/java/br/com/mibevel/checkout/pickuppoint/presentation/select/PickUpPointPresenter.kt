/*
 * Loads the pickup points for one freight group on a background thread and hands them to the view
 * on the main thread. The presenter reads the current cart from CartManager and builds one
 * PickUpPoint per usable freight. When the list arrives, the companion clears the loading dialog
 * before showing it.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.FreightByGroup

import pickuppoint.PickUpPoint

class PickUpPointPresenter(private val view: PickupPointSelectView) {

    fun loadPoints(freightGroup: FreightByGroup) {
        // With no cart, nothing happens at all. No loading dialog is shown, so none is left open.
        CartManager.cart?.let {
            view.showLoadingDialog(null)
            AsyncTask.execute {
                // The captured cart is read off the main thread. The freights are matched to its
                // shipping pickup points here.
                val points = pointsOf(freightGroup, it)
                // The result is posted to the main looper because the view calls in publishPoints
                // touch UI.
                Handler(Looper.getMainLooper()).post { publishPoints(this, points) }
            }
        }
    }

    companion object {

        @JvmStatic
        fun publishPoints(pickupPointPresenter: PickUpPointPresenter, points: List<PickUpPoint>) {
            pickupPointPresenter.view.dismissLoadingDialog()
            pickupPointPresenter.view.showPickupPoints(points)
        }

        /**
         * The group's pickup freights with the cart's pickup point of each; a point counts the group's
         * items it can't hand over.
         */
        private fun pointsOf(group: FreightByGroup, cart: Cart): List<PickUpPoint> =
            group.available.filter { !it.pickupPointId.isNullOrEmpty() }.mapNotNull { freight ->
                cart.shipping?.pickupPoints?.firstOrNull { it.id == freight.pickupPointId }?.let { point ->
                    PickUpPoint(point, freight, group.selected?.id == freight.id,
                        group.products.count { freight.id !in it.freightIds.orEmpty() })
                }
            }
    }
}
