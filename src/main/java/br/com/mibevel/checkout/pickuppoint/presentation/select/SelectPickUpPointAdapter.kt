/*
 * RecyclerView adapter that shows the presenter's pickup points as rows and reports taps to the
 * hosting screen. setPoints replaces the whole list and redraws it. Each Holder fills one row: the
 * selected marker, name and address, the unavailable-items warning, the price, and the delivery
 * estimate. Because holders are recycled, every visibility toggle sets both states, so no row
 * keeps the look of a previous item.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.base.adapter.DispatchClickListener
import br.com.mibevel.checkout.R
import br.com.mibevel.redirect.model.RedirectWithAnimation
import br.com.mibevel.utils.ui.formatter.FreightFormatter

import pickuppoint.PickUpPoint
import ui.ViewVisibility

/**
 * The activity is taken as the constructor argument but kept only as a PointClickListener, so rows
 * can call just onPointClick.
 */
class SelectPickUpPointAdapter(listener: SelectPickUpPointActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listener: PointClickListener = listener

    private var points: List<PickUpPoint> = listOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(points[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.mibevel_item_pickup_store, parent, false))
    }

    fun setPoints(points: List<PickUpPoint>) {
        // The list is swapped whole and every row redrawn, with no diffing. The caller's list is
        // kept as it is, not copied.
        this.points = points
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return points.size
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up once per holder on first bind and reused on every later rebind.
         */
        private val title by lazy { view.findViewById<TextView>(R.id.title) }
        private val address by lazy { view.findViewById<TextView>(R.id.address) }
        private val unavailableText by lazy { view.findViewById<TextView>(R.id.pickup_unavailable_text) }
        private val unavailableIcon by lazy { view.findViewById<View>(R.id.pickup_unavailable_icon) }
        private val estimated by lazy { view.findViewById<TextView>(R.id.estimated) }
        private val price by lazy { view.findViewById<TextView>(R.id.price) }
        private val selected by lazy { view.findViewById<View>(R.id.selected) }

        fun bind(item: PickUpPoint, listener: PointClickListener) {

            // The name includes the point id, for example POINT_CONTENT_42, so each row carries a
            // distinct transition name for the animated redirect.
            ViewCompat.setTransitionName(itemView, "POINT_CONTENT_${item.point.id}")

            if (item.selected) ViewVisibility.show(selected) else ViewVisibility.hide(selected)

            title.text = item.point.name
            address.text = item.point.address?.stringAddress

            val unavailableCount = item.unavailableCount
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. With 1 the singular text is used, and with 3 the plural.
            if (unavailableCount > 0) {
                ViewVisibility.show(unavailableIcon)
                ViewVisibility.show(unavailableText)
                unavailableText.text = unavailableText.context
                    .resources
                    .getQuantityString(
                        R.plurals.items_unavailable_pick_up_point_format,
                        unavailableCount,
                        unavailableCount
                    )
            } else {
                ViewVisibility.hide(unavailableIcon)
                ViewVisibility.hide(unavailableText)
            }

            price.text = FreightFormatter.formatFreightPrice(price.context, item.freight, item.freight.selectedDeliveryWindows)

            // A delivery window shows the latest estimate and is always visible. Without one, the
            // earliest estimate is shown, trimmed of surrounding whitespace. The negated check
            // passed to the formatter is false inside this branch and true in the other.
            if (item.freight.hasDeliveryWindow()) {
                ViewVisibility.show(estimated)
                estimated.text = estimated.context.getString(
                    R.string.freight_estimated_variant_format,
                    FreightFormatter.formatEstimateVariant(
                        estimated.context,
                        FreightFormatter.latestEstimate(item.freight),
                        !item.freight.hasDeliveryWindow(),
                        true
                    )
                )
            } else {
                estimated.text = FreightFormatter.formatEstimate(
                    estimated.context,
                    FreightFormatter.earliestEstimate(item.freight),
                    !item.freight.hasDeliveryWindow()
                ).trim()

                // Zero days hides the estimate. The other branch always shows it.
                if (FreightFormatter.earliestEstimate(item.freight).time > 0) {
                    ViewVisibility.show(estimated)
                } else {
                    ViewVisibility.hide(estimated)
                }
            }

            // The listener is rebuilt on each bind, so a recycled row dispatches its current item,
            // not the one it showed before.
            itemView.setOnClickListener(DispatchClickListener(this, 1, listener, item))

        }

        companion object {
            const val ZERO = 0
        }
    }

    /**
     * Implemented by the list screen, which opens the detail view with the transition extras from
     * the given animation.
     */
    interface PointClickListener {
        fun onPointClick(point: PickUpPoint, animation: RedirectWithAnimation)
    }
}
