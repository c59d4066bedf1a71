/*
 * Shows the details of one pickup point during checkout. It reads the point and its freight group
 * as JSON from intent extras and closes at once if either cannot be parsed. It then hands both to
 * the presenter, which calls back through the view methods to fill the store card, the product
 * list and the delivery window picker. The map loads on its own schedule. Coordinates that arrive
 * before the map is ready are parked in pendingLatLng and applied in onMapReady, so the marker
 * appears whichever side finishes first.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select.detail

import ui.ViewVisibility
import ui.scrollToView
import pickuppoint.BusinessHour
import pickuppoint.PickUpPoint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.common.widget.CheckoutDateAndTimeSelectionView
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import br.com.mibevel.utils.ui.helper.LocaleHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import org.joda.time.chrono.ISOChronology

class SelectPickUpPointDetailActivity : MibevelBaseActivity(), PickupPointDetailView {

    /**
     * Built with this activity as its view, so the presenter must only call back after onCreate
     * has set the content view.
     */
    private val presenter = SelectPickUpPointDetailPresenter(this)
    /**
     * Views are lazy because findViewById only works after setContentView. The map field stays
     * null until the map callback fires, and showFreightGroup checks it to choose between drawing
     * now and deferring.
     */
    private val store = object {
        var map: GoogleMap? = null
        val box by lazy { findViewById<View>(R.id.box) }
        val name by lazy { findViewById<TextView>(R.id.store_name) }
        val address by lazy { findViewById<TextView>(R.id.store_address) }
        val price by lazy { findViewById<TextView>(R.id.store_price) }
        val delivery by lazy { findViewById<TextView>(R.id.store_delivery) }
        val description by lazy { findViewById<TextView>(R.id.description) }
        val businessHour = BusinessHourViews()
    }

    private val freightDeliveryWindow by lazy { findViewById<CheckoutDateAndTimeSelectionView>(R.id.freightDeliveryWindow) }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.scrollView) }
    private val product = object {
        val title by lazy { findViewById<TextView>(R.id.product_title) }
        val list by lazy { findViewById<RecyclerView>(R.id.product_list) }
        val adapter by lazy { SelectPickUpPointDetailProductAdapter() }
    }
    /**
     * Holds a coordinate that arrived before the map was ready. It is written by showFreightGroup
     * and cleared by moveMapToPoint once drawn.
     */
    private var pendingLatLng: LatLng? = null

    /**
     * Runs through getMapAsync. It stores the map before draining the pending coordinate so later
     * showFreightGroup calls draw directly.
     */
    private fun onMapReady(map: GoogleMap) {
        store.map = map

        // esconde placeholder quando mapa termina de carregar
        ViewVisibility.hide(findViewById<View>(R.id.pickup_point_detail_map_loading))

        // tenta mover com a coordenada pendente (se houver)
        pendingLatLng?.let { moveMapToPoint(map, it) }
    }

    /**
     * Blocks confirmation only when the window picker is visible and incomplete. In that case it
     * scrolls to the first incomplete part, shows the error and skips the presenter. When the
     * picker is hidden, as after showLoading, the current selection is sent without checking.
     */
    private fun onDeliveryWindowSelected() {
        val isValid = when {
            ViewVisibility.isShown(freightDeliveryWindow) && !freightDeliveryWindow.isSelectionComplete() -> {
                freightDeliveryWindow.getIncompleteView()?.let {
                    scrollView.scrollToView(it)
                }
                freightDeliveryWindow.showError()
                false
            }
            else -> true
        }
        if (isValid) presenter.confirmDeliveryWindow(freightDeliveryWindow.getSelectedDeliveryWindow())
    }

    /**
     * Fills the store card from the point's data. It also places the map marker and rebuilds the
     * business hour rows, so the same point shown twice does not duplicate rows.
     */
    override fun showFreightGroup(point: PickUpPoint, hours: ArrayList<BusinessHour>) {
        store.name.text = point.point.name
        store.address.text = point.point.address?.stringAddress
        // With a delivery window, the latest estimate is shown in a variant string, and the third
        // argument is always false in this branch. Otherwise the earliest estimate is shown with
        // its first letter capitalised.
        if (point.freight.hasDeliveryWindow()) {
            store.delivery.text = getString(
                    R.string.checkout_azstore_data_fretpreco_variante,
                    FreightFormatter.formatEstimateVariant(context,
                            FreightFormatter.latestEstimate(point.freight),
                            !point.freight.hasDeliveryWindow(),
                            true)
            )
        } else {
            store.delivery.text =
                    FreightFormatter.formatEstimate(context,
                            FreightFormatter.earliestEstimate(point.freight),
                            !point.freight.hasDeliveryWindow()).replaceFirstChar { it.titlecase() }

            // The estimate line is hidden when the earliest estimate's time is zero or negative.
            // This applies only in the branch without a delivery window.
            if (FreightFormatter.earliestEstimate(point.freight).time > 0) {
                ViewVisibility.show(store.delivery)
            } else {
                ViewVisibility.hide(store.delivery)
            }
        }

        // The price range is computed from the point's freight alone, with null as the second
        // argument.
        store.price.text = FreightFormatter.formatPriceRange(context, FreightFormatter.priceRangeOf(point.freight, null))
        store.description.text = point.point.description

        val coords = point.point.address?.geoCoordinates
        // Exactly two entries are required, ordered longitude then latitude. For example, [-46.6,
        // -23.5] becomes LatLng(-23.5, -46.6).
        if (coords?.size == 2) {
            // geoCoordinates vem como [longitude, latitude]
            val pickUpCoords = try {
                LatLng(point.point.address!!.geoCoordinates[1].toDouble(), point.point.address!!.geoCoordinates[0].toDouble())
            } catch (_: Exception) {
                null
            }
            val map = store.map
            // If the map is not ready, the value is stored even when null, which replaces any
            // earlier pending point.
            if (map == null) {
                // 1) Chegou coordenada mas mapa ainda não está pronto: guarda em pendingLatLng
                pendingLatLng = pickUpCoords
            } else if (pickUpCoords != null) {
                moveMapToPoint(map, pickUpCoords)
            }
        }

        // With no hours, the separator, title and rows are all hidden together.
        if (hours.isEmpty()) {
            ViewVisibility.hide(store.businessHour.separator)
            ViewVisibility.hide(store.businessHour.title)
            ViewVisibility.hide(store.businessHour.content)
        } else {
            ViewVisibility.show(store.businessHour.separator)
            ViewVisibility.show(store.businessHour.title)
            ViewVisibility.show(store.businessHour.content)
            // Old rows are cleared first so that a repeated call does not stack duplicate rows.
            store.businessHour.content.removeAllViews()

            val inflater = LayoutInflater.from(context)
            hours.forEach {
                val hoursTextView = inflater.inflate(R.layout.view_hours, store.businessHour.content, false)
                val title = hoursTextView.findViewById<TextView>(R.id.view_hours_title)
                // Monday to Friday entries use a single fixed label. Other days map 0 = Sunday
                // onto ISO days: day 0 gives ((0+6)%7)+1 = 7 (Sunday) and day 1 gives 1 (Monday).
                // A lookup failure gives an empty title.
                title.text = when {
                    it.isMondayToFriday -> getString(R.string.abs_business_hour_off_day)
                    else -> try {
                        // converte dia 0 = domingo para o padrão ISO do Joda (1 = segunda ... 7 = domingo)
                        ISOChronology.getInstance().dayOfWeek().getAsText(((it.day + 6) % 7) + 1, LocaleHelper.getCountryLocale())
                    } catch (_: Exception) {
                        ""
                    }
                }.replaceFirstChar { it.titlecase() }

                // This local shadows the hours parameter for the rest of the loop body.
                val hours = hoursTextView.findViewById<TextView>(R.id.view_hours_body)
                val start = DateFormatter.formatDate(context, it.opensAt, DateFormatter.Type.TIME_ONLY)
                val end = DateFormatter.formatDate(context, it.closesAt, DateFormatter.Type.TIME_ONLY)
                hours.text = getString(R.string.abs_business_hour_content, start, end)

                store.businessHour.content.addView(hoursTextView)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_pickup_point_detail)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.checkout_title_entregaconfirmada)

        // Any parse exception becomes null. A null point or freight group ends the screen below.
        val selectedPickUpPoint = try {
            Gson().fromJson(intent.getStringExtra("ExtraPickUpPoint").orEmpty(), PickUpPoint::class.java)
        } catch (_: Exception) {
            null
        }
        val freightEstimate = try {
            Gson().fromJson(intent.getStringExtra("ExtraFreightByGroup").orEmpty(), FreightByGroup::class.java)
        } catch (_: Exception) {
            null
        }

        // The activity finishes before any listener, map request or presenter load happens.
        if (selectedPickUpPoint == null || freightEstimate == null) {
            finish()
            return
        }

        product.list.layoutManager = LinearLayoutManager(context)
        product.list.adapter = product.adapter

        // A tap only validates and confirms the window. The presenter decides what happens next.
        findViewById<View>(R.id.deliveryWindow).setOnClickListener {
            onDeliveryWindowSelected()
        }

        // 0) Sempre com mapa pronto; não rode API de mapas antes do onMapReady
        (supportFragmentManager.findFragmentById(R.id.delivery_statusMap) as? SupportMapFragment)
                ?.getMapAsync(::onMapReady)

        configureTransition()
        // A transition name is set only for a non-empty extra, so the shared-element animation
        // pairs with the calling screen's view.
        intent.getStringExtra("ExtraAnimationPrefixparent").takeIf { !it.isNullOrEmpty() }?.also {
            ViewCompat.setTransitionName(store.box, it)
        }

        // Loading starts last, after the list adapter, click listener and map request are in place
        // for the callbacks.
        presenter.loadPickUpPoint(freightEstimate, selectedPickUpPoint)
    }

    override fun showCartItems(products: List<CartItem>, totalItems: Int?) {
        // A null count is treated as 0 for both choosing the plural and the number shown.
        product.title.text = resources.getQuantityString(R.plurals.checkout_shipping_options_number, totalItems ?: 0, totalItems ?: 0)
        product.adapter.items = products
    }

    override fun showLoading() {
        // Hiding the picker also turns off its validation in onDeliveryWindowSelected.
        ViewVisibility.hide(freightDeliveryWindow)
    }

    /**
     * Showing the picker makes it visible and therefore subject to completeness checks on
     * confirmation.
     */
    override fun showFreight(freight: Freight) {
        ViewVisibility.show(freightDeliveryWindow)
        freightDeliveryWindow.setFreight(freight)
    }

    /**
     * Closes with RESULT_OK so the caller can tell this exit from a back press.
     */
    override fun showEmptyState() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /* HELPERS METHODS */

// helpers
    private fun moveMapToPoint(map: GoogleMap, target: LatLng) {
        // The camera jumps to the point without animation, and a new marker is added on every
        // call.
        val cu = CameraUpdateFactory.newLatLng(target)
        map.moveCamera(cu)
        val markerOptions = MarkerOptions()
            .position(target)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
        map.addMarker(markerOptions)
        // ao mover, limpe a pendência se já tinha consumido
        pendingLatLng = null
    }

    /**
     * An inner class so its lazy lookups can use the activity's findViewById after the layout is
     * set.
     */
    inner class BusinessHourViews {
        val separator by lazy { findViewById<View>(R.id.separator) }
        val title by lazy { findViewById<View>(R.id.bus_hours) }
        val content: ViewGroup by lazy { findViewById<ViewGroup>(R.id.bus_hours_content) }
    }

}
