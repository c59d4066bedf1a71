/*
 * Drives the pick-up point detail screen. loadPickUpPoint turns the point's raw business hours
 * into sorted BusinessHour rows, shows the freight or a loading state, and hands the group's
 * products to the view on the main thread. confirmDeliveryWindow reuses the point and group stored
 * by loadPickUpPoint, so it must run after it. It copies the freight, attaches the chosen window
 * and posts it to CartManager for every SKU in the group.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select.detail

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.DTOShippingPickupPoint
import br.com.mibevel.provider.model.DeliveryWindow
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.utils.ui.formatter.DateFormatter
import app.util.JsonResponseCallback
import com.google.gson.Gson
import pickuppoint.BusinessHour
import pickuppoint.PickUpPoint

class SelectPickUpPointDetailPresenter(private val view: PickupPointDetailView) {

    /**
     * Both fields are set only by loadPickUpPoint; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var point: PickUpPoint
    private lateinit var group: FreightByGroup

    fun loadPickUpPoint(group: FreightByGroup, point: PickUpPoint) {

        this.group = group
        this.point = point

        val dates = ArrayList<BusinessHour>()

        // Days 1 to 5 are shown as a single entry when they all share the same hours
        val businessHour = point.point
                .businessHour
                ?.also {
                    // The first weekday entry is the reference. Example: days 1 to 5 all 08:00 to
                    // 18:00 and day 6 09:00 to 13:00 give two rows, weekdays and day 6; if day 3
                    // closed at 17:00 instead, all six entries become separate rows.
                    it.firstOrNull {
                        it.day in 1..5
                    }
                            ?.also { hours ->

                                if ((1..5).all { day ->
                                            hasSameHoursOnDay(hours, it, day)
                                        }) {
                                    toShippingWindow(hours)?.apply {
                                        markAsWeekdays()
                                        dates.add(this)
                                    }
                                    // Only non-weekday entries are added here, since the merged
                                    // row already covers days 1 to 5.
                                    it.filter { it.day !in 1..5 }
                                            .apply {
                                                forEach {
                                                    toShippingWindow(it)?.apply { dates.add(this) }
                                                }
                                            }
                                } else {
                                    it.forEach {
                                        toShippingWindow(it)?.apply { dates.add(this) }
                                    }
                                }
                                if (dates.size > 1)
                                    dates.sortWith(FreightGroupComparator<BusinessHour>())
                            } ?: run {
                                it.forEach { toShippingWindow(it)?.apply { dates.add(this) } }
                                if (dates.size > 1)
                                    dates.sortWith(FreightGroupComparator<BusinessHour>())
                            }
                }

        view.showFreightGroup(point, dates)


        if (point.freight.availableDeliveryWindows.isNullOrEmpty()) {
            view.showLoading()
        } else {
            view.showFreight(point.freight)
        }

        view.showLoadingDialog(null)

        // showProducts touches the view, so its call is posted to the main looper, the only thread
        // allowed to update Android views.
        AsyncTask.execute {
            val productCount = group.products.size
            Handler(Looper.getMainLooper()).post {
                showProducts(this, group, productCount)
            }
        }
    }

    fun confirmDeliveryWindow(window: DeliveryWindow?) {
        // The Gson round trip yields a separate Freight object, so setting the selected window
        // leaves point.freight unchanged.
        val freight = Gson().run {
            fromJson(Gson().toJson(point.freight), Freight::class.java)
        }

        // SELECT FREIGHT
        freight.selectedDeliveryWindows = window

        // ONLY PROCEED IF [freight] is COMPLETE
        if (freight.availableDeliveryWindows.let { !it.isNullOrEmpty() && freight.selectedDeliveryWindows == null }) {
            // Stops when windows are offered but none was chosen; a freight with no windows is
            // still posted with a null selection.
            return
        }

        // POST SELECTED FREIGHT OPTION
        view.showLoadingDialog(null)

        // On success the view switches to the empty state; on either outcome the loading dialog
        // opened above is closed.
        CartManager.instance.setMultiFreight(
                group.products.mapTo(arrayListOf()) { it.skuId },
                freight,
                object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(cart: Cart) {
                        view.dismissLoadingDialog()
                        view.showEmptyState()
                    }

                    override fun onError(error: MibevelError) {
                        view.dismissLoadingDialog()
                        view.showError(error)
                    }

                }
        )
    }

    companion object {

        /**
         * Sits in the companion yet can reach the presenter's private view; it closes the dialog
         * opened in loadPickUpPoint before listing the items.
         */
        internal fun showProducts(presenter: SelectPickUpPointDetailPresenter,
                                  group: FreightByGroup,
                                  i: Int) {
            presenter.view.dismissLoadingDialog()
            presenter.view.showCartItems(group.products, i)
        }


        /**
         * Returns null when either time fails to parse, which drops that day from the list.
         */
        private fun toShippingWindow(hour: DTOShippingPickupPoint.DTOPickupPointBusinessHour): BusinessHour? {
            return DateFormatter.parseDate(hour.opening, DateFormatter.InputFormat.TIME_ONLY)?.let {
                return DateFormatter.parseDate(hour.closing, DateFormatter.InputFormat.TIME_ONLY)?.let { closing ->
                    BusinessHour(
                            hour.day,
                            it,
                            closing
                    )
                }
            }
        }

        private fun hasSameHoursOnDay(hint: DTOShippingPickupPoint.DTOPickupPointBusinessHour,
                                      reference: List<DTOShippingPickupPoint.DTOPickupPointBusinessHour>,
                                      day: Int): Boolean {
            // Compares the raw opening and closing strings, not parsed times; a missing day counts
            // as different and blocks the weekday merge.
            return reference.firstOrNull { it.day == day }?.let {
                it.opening == hint.opening && it.closing == hint.closing
            } ?: false
        }

    }

}
