/*
 * Shows freight options as checkbox rows in a RecyclerView and reports taps to an optional
 * listener. setFreights replaces the list and the selected index together, then redraws every row.
 * onBindViewHolder checks a row when its position equals that index and wires a click that passes
 * the row's option to the listener. A click never moves the selected index itself, so the
 * checkmark moves only when the caller calls setFreights again. Holder.bind fills the title,
 * description and price, and treats pickup (isWithdraw) and delivery-window options differently.
 */
package br.com.mibevel.checkout.presentation.address.freight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.checkout.FreightOptionViewModel
import br.com.mibevel.checkout.R
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import java.util.Locale
import ui.hide
import ui.show

class CheckoutAddressSelectFreightAdapter(private var listener: FreightSelectionListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface FreightSelectionListener {
        fun onFreightSelected(freightOptionViewModel: FreightOptionViewModel)
    }

    private var freights = emptyList<FreightOptionViewModel>()
    /**
     * -1 means no row is checked, because no position ever equals it.
     */
    private var selected = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up on first use and then cached for the holder's lifetime.
         */
        private val checkBox: MibevelCheckBox by lazy {
            view.findViewById<MibevelCheckBox>(R.id.freight_checkbox)
        }

        private val title: TextView by lazy {
            view.findViewById<TextView>(R.id.freight_title)
        }

        private val description: TextView by lazy {
            view.findViewById<TextView>(R.id.freight_description)
        }

        private val price: TextView by lazy {
            view.findViewById<TextView>(R.id.freight_price)
        }

        private val context: Context
            get() = itemView.context

        fun bind(freight: FreightOptionViewModel, isSelected: Boolean) {
            checkBox.isChecked = isSelected

            title.text = when {
                freight.isWithdraw -> {
                    description.hide()
                    context.getString(R.string.store_choose_withdraw)
                }

                else -> {
                    description.show()
                    freight.name
                }
            }
            // An estimate from startDelivery is used only when the option has a delivery window
            // and startDelivery is non-null; otherwise the estimate comes from estimateDelivery.
            description.text = (if (freight.hasDeliveryWindow && freight.startDelivery != null) {
                FreightFormatter.formatEstimateVariant(
                    context,
                    freight.startDelivery!!,
                    freight.isWithdraw && !freight.hasDeliveryWindow,
                    true
                )
            } else {
                FreightFormatter.formatEstimate(
                    context,
                    freight.estimateDelivery,
                    freight.isWithdraw && !freight.hasDeliveryWindow
                )
            }).let {
                // With a delivery window, the estimate is wrapped in the
                // shopping_delivery_estimate string; without one, it is lowercased with
                // Locale.ROOT so the result doesn't depend on the device locale's case rules.
                when {
                    freight.hasDeliveryWindow -> context.getString(
                        R.string.shopping_delivery_estimate,
                        it
                    )
                    else -> it.lowercase(Locale.ROOT)
                }
            }

            when {
                // Runs after the text is set and overrides the show/hide above. A delivery window
                // always shows the estimate text, and pickup with zero time
                // removes the description.
                freight.hasDeliveryWindow -> {
                    description.visibility = View.VISIBLE
                }
                freight.isWithdraw && freight.estimateDelivery.time == 0 -> {
                    description.hide()
                }
                else -> {
                    description.visibility = View.VISIBLE
                }
            }

            // Pickup is always labelled free, whatever value freight.price holds.
            price.text = when {
                freight.isWithdraw -> context.getString(R.string.common_free)
                else -> FreightFormatter.formatPriceLabel(context, freight.price)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_method_freight,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates Holder instances.
        val temp = holder as Holder
        val freight = freights[position]
        temp.bind(freight, position == selected)
        // The listener is set again on every bind, so a recycled row reports the option now at its
        // position rather than the one it first showed.
        temp.itemView.setOnClickListener {
            this.listener?.onFreightSelected(freight)
        }
    }

    /**
     * The list reference is stored as given, not copied. notifyDataSetChanged rebinds all rows
     * because no diff is computed.
     */
    fun setFreights(selectedIndex: Int, freights: ArrayList<FreightOptionViewModel>) {
        this.selected = selectedIndex
        this.freights = freights

        notifyDataSetChanged()
    }

    override fun getItemCount() = freights.size

    companion object {
        /**
         * Lets Java callers fire the adapter's listener for an option without a row tap; it does
         * nothing when no listener is set.
         */
        @JvmStatic
        fun selectFreight(adapter: CheckoutAddressSelectFreightAdapter, freight: FreightOptionViewModel) = adapter.listener?.onFreightSelected(freight)
    }
}
