/*
 * Routes a click to one of four handlers chosen by selector, casting target, payload and extra to
 * the types that handler needs. Selector 0 calls a vitrine holder's onMoreButtonsClick, 1 reports
 * a pick-up point choice, 2 passes a range type and address to the Ecuador address screen, and any
 * other value selects a color variation. The casts run only on click, so a selector paired with
 * the wrong objects fails then with ClassCastException, not at construction.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.ImageView
import br.com.mibevel.checkout.pickuppoint.presentation.select.SelectPickUpPointAdapter
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.product.widget.MibevelProductVariationColor
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.redirect.model.RedirectWithAnimation
import pickuppoint.PickUpPoint

class DispatchClickListener(val target: Any, val selector: Int, val payload: Any, val extra: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(selector) {
            0 -> (payload as GridProductVitrineAdapter.ViewHolder).onMoreButtonsClick(target as GridProductVitrineAdapter, payload, extra as View)
            1 -> {
                val holder = target as SelectPickUpPointAdapter.Holder
                val listener = payload as SelectPickUpPointAdapter.PointClickListener
                val point = extra as PickUpPoint
                // The redirect is tied to the tapped row's view before the listener receives it.
                val redirect = RedirectWithAnimation()
                redirect.addParentView(holder.itemView)
                listener.onPointClick(point, redirect)
            }
            2 -> ClientAddressEcuadorActivity.onRangeTypeSelected(target as ClientAddressEcuadorActivity, payload as SellerWhiteLabelRepository.RangeTypes, extra as ClientAddress)
            else -> MibevelProductVariationColor.onColorSelected(target as MibevelProductVariationColor, payload as ImageView, extra as ImageView)
        }
    }
}
