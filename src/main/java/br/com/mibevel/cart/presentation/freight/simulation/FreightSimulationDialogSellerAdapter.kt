/*
 * Shows a seller's shipping options in a list, folding every pickup-point freight into one summary
 * row. setFreights keeps the non-pickup freights in order, picks the cheapest pickup freight,
 * stamps it with a type code plus range fields, and appends it last. The Holder then reads that
 * type code to choose between a two-price text and a price range or free label, and titles any
 * pickup row with a generic pickup string.
 */
package br.com.mibevel.cart.presentation.freight.simulation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter.formatCurrency
import ui.hide

/**
 * The adapter responsible to populate the rows with their data.
 * Display seller shipping methods.
 */
class FreightSimulationDialogSellerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Replaced as a whole by setFreights; rows are read from it by position.
	 */
	private var freights = listOf<Freight>()

	/**
	 * The cast relies on onCreateViewHolder being the only source of holders, with a single view
	 * type.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as Holder).bind(freights[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return Holder(LayoutInflater.from(parent.context).inflate(R.layout
						.rv_simulation_sel_b_freight, parent, false))
	}

	/**
	 * Non-pickup freights keep their order and the single pickup summary is appended at the end;
	 * an empty input yields an empty list.
	 */
	fun setFreights(value: List<Freight>) {
		val list = value.toMutableList()

		// Keep only the freights for customer pickup.
		val pickPoints = list.filter {
			it.pickupPointId != null
		}

		if (pickPoints.isNotEmpty()) {

			// Remove pickup points; a single summary entry is added below.
			list.removeAll {
				it.pickupPointId != null
			}

			// Each flag compares every pickup point with the last one, so a single pickup point
			// makes both flags true. For example, prices 10, 10, 10 give true.
			val pricesEquals = pickPoints.all { it.price == pickPoints.last().price }
			val delayEquals = pickPoints.all { it.shippingEstimateInMinutes == pickPoints.last().shippingEstimateInMinutes }

			// Type codes set below: 4 means same price with different delays, 3 means same delay
			// with different prices, 5 means both differ. When everything is equal, the cheapest
			// freight is added unchanged.
			val freight: Freight = if (pricesEquals && delayEquals) {

				// Get the cheaper freight.
				pickPoints.minByOrNull { it: Freight ->
					it.price
				}!!

			} else if (pricesEquals) {

				// Get shortest time for all possible freights.
				val shortestDelay = pickPoints.minByOrNull {
					it.shippingEstimateInMinutes
				}

				val cheaperFreight = pickPoints.minByOrNull {
					it.price
				}!!

				// apply changes the Freight object taken from the caller's list, because
				// toMutableList copies only the list and not its elements.
				cheaperFreight.apply {
					// Same price, different delays.
					type = 4
					shippingEstimateInMinutes = shortestDelay?.shippingEstimateInMinutes ?: shippingEstimateInMinutes
				}
			} else if (delayEquals) {

				// Get higher cost from all possible freights.
				val priceSup = pickPoints.maxByOrNull {
					it.price
				}

				val cheaperFreight = pickPoints.minByOrNull {
					it.price
				}!!

				cheaperFreight.apply {
					// Same delay, different prices.
					type = 3
					// For example, prices 5 and 12 with equal delays give a row priced 5 with type
					// 3 and an upper price of 12.
					priceOfBiggerPricedFreight = priceSup?.price ?: price
				}
			} else {

				val priceSup = pickPoints.maxByOrNull {
					it.price
				}

				val shortestDelay = pickPoints.minByOrNull {
					it.shippingEstimateInMinutes
				}

				// pickPoints is non-empty here, so minByOrNull cannot return null and the !!
				// holds.
				val cheaperFreight = pickPoints.minByOrNull {
					it.price
				}!!

				cheaperFreight.apply {
					// Both delay and price differ.
					type = 5
					// For example, delays of 120 and 60 minutes with different prices give the
					// cheapest freight an estimate of 60 minutes.
					shippingEstimateInMinutes = shortestDelay?.shippingEstimateInMinutes ?: shippingEstimateInMinutes
					priceOfBiggerPricedFreight = priceSup?.price ?: price
				}
			}

			list.add(freight)
		}

		freights = list
	}

	override fun getItemCount() = freights.size

	class Holder(view: View) : RecyclerView.ViewHolder(view) {

		private val title: TextView by lazy { view.findViewById<TextView>(R.id.rv_simulation_sel_b_freight_st_title) }
		private val price: TextView by lazy { view.findViewById<TextView>(R.id.rv_simulation_sel_b_freight_st_price) }
		private val description: TextView by lazy { view.findViewById<TextView>(R.id.rv_simulation_sel_b_freight_st_description) }
		private val productQuantity: TextView by lazy { view.findViewById<TextView>(R.id.rv_simulation_sel_b_freight_st_qty_products) }

		fun bind(freight: Freight) {

			// Hiding the view and setting the color on every bind resets recycled views.
			productQuantity.hide()
			description.setTextColor(ContextCompat.getColor(description.context, R.color.m_red))

			val context = price.context
			val cheapestEstimate = FreightFormatter.earliestEstimate(freight)
			FreightFormatter.formatEstimate(context, cheapestEstimate, false)

			description.text = FreightFormatter.formatDelivery(price.context, freight, freight.selectedDeliveryWindows)

			val value = when (freight.type) {
				// Types 3 and 5 show the cheapest price next to the highest price among the pickup
				// points.
				3, 5 -> {

					context.resources.run {
						if (freight.price > 0) {
							getString(R.string.simulation_seller_card_remaining_free_shipping_prices,
									formatCurrency(freight.price),
									formatCurrency(freight.priceOfBiggerPricedFreight)
							)
						} else {
							getString(R.string.simulation_seller_card_remaining_free_shipping_prices,
									formatCurrency(freight.price),
									formatCurrency(freight.priceOfBiggerPricedFreight)
							)
						}
					}
				}
				else -> {
					val priceRange = FreightFormatter.priceRangeOf(freight, null)
					val formattedRange = FreightFormatter.formatPriceRange(context, FreightFormatter.priceRangeOf(freight, null))
					// The free label appears only when both ends of the range are zero.
					if (priceRange.first == 0f && priceRange.second == 0f) {
						context.getString(R.string.general_free)
					} else {
						formattedRange
					}
				}
			}

			price.text = value

			// Every pickup summary row gets the generic pickup title. Other descriptions are
			// lowercased and then capitalized, so "EXPRESS" becomes "Express".
			title.text = if (freight.pickupPointId != null) {
				itemView.context.getString(R.string.ps_pickup_point_title)
			} else {
				freight.description.toString().lowercase().replaceFirstChar { it.titlecase() }
			}
		}
	}
}
