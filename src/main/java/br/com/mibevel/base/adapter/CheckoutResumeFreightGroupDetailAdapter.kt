/*
 * Lists freight groups in the checkout summary, with one row per group showing the selected
 * shipping option's title, its delivery description, a product count and a separator.
 * setFreightGroups swaps the whole list and redraws every row. onBindViewHolder passes each group
 * to Holder.bind along with a flag marking the first position. bind reads the store country from
 * StoreConfig: in Chile the title holds only the option description, while other countries add a
 * formatted price range. Pickup-point options get a pickup title and a wrapped description, and a
 * group whose selected option is null leaves its recycled row unchanged.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import ui.hide
import ui.show

class CheckoutResumeFreightGroupDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setFreightGroups is called.
     */
    private var freightGroups: List<FreightByGroup> = emptyList()

    override fun getItemCount(): Int {
        return freightGroups.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(freightGroups[position], position == 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_checkout_resume_freight_group_detail, parent, false)
        )
    }

    fun setFreightGroups(value: List<FreightByGroup>) {
        this.freightGroups = value
        // notifyDataSetChanged rebinds every row, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    class Holder constructor(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up on first access and then reused by later binds of the same
         * holder.
         */
        private val separator by lazy { view.findViewById<View>(R.id.view_separator) }
        private val title by lazy { view.findViewById<TextView>(R.id.item_checkout_resume_freight_group_detail_title) }
        private val description by lazy { view.findViewById<TextView>(R.id.item_checkout_resume_freight_group_detail_desc) }
        private val products by lazy { view.findViewById<TextView>(R.id.item_checkout_resume_freight_group_detail_products) }

        internal fun bind(freight: FreightByGroup, isFirst: Boolean) {

            val storePreference = StoreConfig.storePreferenceData
            // A null store preference makes this false, so the non-Chile title with a price range
            // is used.
            val isChile = storePreference?.countryCode == CountryCode.CHL.name

            freight.selected?.let { option ->
                val context = title.context

                if (isChile) {
                    title.text = option.description
                } else {
                    title.text = context.getString(
                        R.string.checkout_resume_address_freight_title,
                        option.description,
                        FreightFormatter.formatPriceRange(
                            context,
                            FreightFormatter.priceRangeOf(option, option.selectedDeliveryWindows)
                        )
                    )
                }

                // When there is a delivery window, the text is its start date, start time and end
                // time, all read with the same DateFormatter input format. Without a window,
                // FreightFormatter.formatDelivery builds the text instead. The result is trimmed,
                // so text made only of whitespace counts as empty and hides the description below.
                val descriptionString = (option.selectedDeliveryWindows?.let { window ->
                    context.getString(
                        R.string.checkout_address_type_delivery_window_desc,
                        DateFormatter.formatDateString(
                            context,
                            window.startDate,
                            DateFormatter.Type.DATE_ONLY_PRETTY,
                            DateFormatter.InputFormat.WITHOUT_FUSE
                        ),
                        DateFormatter.formatDateString(
                            context,
                            window.startDate,
                            DateFormatter.Type.TIME_ONLY,
                            DateFormatter.InputFormat.WITHOUT_FUSE
                        ),
                        DateFormatter.formatDateString(
                            context,
                            window.endDate,
                            DateFormatter.Type.TIME_ONLY,
                            DateFormatter.InputFormat.WITHOUT_FUSE
                        )
                    )
                } ?: FreightFormatter.formatDelivery(
                    context,
                    option,
                    option.selectedDeliveryWindows
                )).trim()

                // A pickup point overrides the title set above with the pickup label plus the
                // price range, in every country. It also puts the option description and the
                // delivery text into the pickup description template.
                if (freight.selected?.pickupPointId != null) {

                    title.text = context.getString(
                        R.string.checkout_resume_address_freight_title,
                        context.getString(R.string.stores_pickup_freight_title),
                        FreightFormatter.formatPriceRange(
                            context,
                            FreightFormatter.priceRangeOf(option, option.selectedDeliveryWindows)
                        )
                    )
                    if (descriptionString.isEmpty()) {
                        description.hide()
                    } else {
                        description.show()
                        description.text = context.getString(
                            R.string.stores_pickup_freight_desc,
                            option.description,
                            descriptionString
                        )
                    }
                } else {
                    // Outside Chile the title is written again with the option description and
                    // price range. In Chile, the description-only title set above stays.
                    if (!isChile) title.text = context.getString(
                        R.string.checkout_resume_address_freight_title,
                        option.description,
                        FreightFormatter.formatPriceRange(
                            context,
                            FreightFormatter.priceRangeOf(option, option.selectedDeliveryWindows)
                        )
                    )

                    if (descriptionString.isEmpty()) {
                        description.hide()
                    } else {
                        description.show()
                        description.text = descriptionString
                    }
                }

                // Counts units, not product lines: two products with quantities 2 and 3 give 5,
                // which picks the plural form and fills in the number.
                val productCount = freight.products.sumOf { it.quantity }
                products.text = context.resources.getQuantityString(
                    R.plurals.apply_freight_group_products,
                    productCount,
                    productCount
                )

                // Only the first row hides its separator, so separators sit between rows and never
                // above the list.
                if (isFirst) {
                    separator.hide()
                } else {
                    separator.show()
                }
            }
        }
    }
}
