package br.com.mibevel.checkout.pickuppoint.presentation.select

import android.os.AsyncTask

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.FreightByGroup

import pickuppoint.PickUpPoint
import tasks.PointsRunnable

class PickUpPointPresenter(private val view: PickupPointSelectView) {

    fun loadPoints(freightGroup: FreightByGroup) {
        // With no cart nothing happens: no loading dialog, and the list stays empty.
        CartManager.cart?.let {
            view.showLoadingDialog(null)
            AsyncTask.execute(PointsRunnable(freightGroup, 1, it, this))
        }
    }

    companion object {

        /**
         * Dismisses the loading dialog opened in loadPoints before showing the points.
         */
        @JvmStatic
        fun publishPoints(pickupPointPresenter: PickUpPointPresenter, points: List<PickUpPoint>) {
            pickupPointPresenter.view.dismissLoadingDialog()
            pickupPointPresenter.view.showPickupPoints(points)
        }
    }
}
