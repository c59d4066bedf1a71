/*
 * Lists one card per seller with that seller's freight choice, and reports taps on each card to a
 * FreightSelectionListener. setFreights replaces the list and rebinds every row, and
 * onBindViewHolder gives each Holder its seller, the listener and whether it is the last row. A
 * Holder shows one of three things: a placeholder, a single chosen option, or a nested
 * CheckoutAddressSellerSubFreightAdapter list. The nested list appears when the seller's freight
 * has subgroups, with one row per group and a summary of the latest estimate.
 * firstUnselectedPosition scans the same list to find a seller whose selection still needs work.
 */
package br.com.mibevel.checkout.presentation.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.adapter.SwitchClickListener
import br.com.mibevel.base.adapter.gridProduct.ProductClickActionListener
import br.com.mibevel.base.widget.MibevelFreightProductsPreview
import br.com.mibevel.checkout.presentation.address.freight.FreightSelectionView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import ui.hide
import ui.show

class CheckoutAddressSellerFreightGroupAdapter(
    listener: FreightSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept for the adapter's whole life and passed to every bind, so each card reports its own
     * FreightBySellerV2 to the same listener.
     */
    private var listener: FreightSelectionListener = listener
    private var freights: List<FreightBySellerV2> = listOf()

    /**
     * isLast is true only for the final row: with 3 sellers, position 2 gives 2 + 1 == 3.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(freights[position], listener, position + 1 == freights.size)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(2131558546, parent, false))
    }

    // Index of the first seller whose freight selection is not valid, or -1.
    fun firstUnselectedPosition(): Int {
        // Returns at the first failing seller in list order, so with sellers 0 and 2 both failing
        // the result is 0; an empty list gives -1.
        freights.forEachIndexed { index, freightBySellerV2 ->
            if (!freightBySellerV2.isSelectedValidRecursive())
                return index
        }
        return -1
    }

    /**
     * Keeps the given list itself and triggers a full rebind, with no diff against the old list.
     */
    fun setFreights(freights: List<FreightBySellerV2>) {
        this.freights = freights
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return freights.size
    }

    /**
     * Views are looked up lazily on first use, but the init block touches freightsView and
     * freightAdapter, so those two resolve when the holder is built and each holder owns its own
     * nested adapter.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView by lazy { itemView.findViewById<TextView>(2131362286) }
        private val products: MibevelFreightProductsPreview by lazy { itemView.findViewById<MibevelFreightProductsPreview>(2131362285) }

        private val margin: View by lazy { itemView.findViewById<View>(2131362276) }
        private val freightsTitle: TextView by lazy { itemView.findViewById<TextView>(2131362280) }
        private val freightsView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(2131362279) }
        private val freightAdapter: CheckoutAddressSellerSubFreightAdapter by lazy { CheckoutAddressSellerSubFreightAdapter() }

        private val selection: FreightSelectionView by lazy {
            FreightSelectionView(
                itemView.findViewById<View>(2131362277),
                itemView.findViewById<View>(2131362282),
                itemView.findViewById<TextView>(2131362284) as TextView,
                itemView.findViewById<TextView>(2131362278) as TextView,
                itemView.findViewById<TextView>(2131362281),
                itemView.findViewById<TextView>(2131362283)
            )
        }

        init {
            freightsView.layoutManager = LinearLayoutManager(view.context)
            freightsView.adapter = freightAdapter
        }

        fun bind(freight: FreightBySellerV2, listener: FreightSelectionListener, isLast: Boolean) {
            // Inside apply, this is the title's Context, and the getString and formatter calls
            // below resolve against it.
            title.context.apply {
                // The product count picks the plural form and the seller name fills the text.
                title.text = resources.getQuantityString(2131755040, freight.products.size, freight.sellerName)
                products.setProducts(freight.products)
                // Shown again on every bind because the subgroup branch hides them and holders are
                // recycled across sellers.
                freightsTitle.show()
                freightsView.show()
                if (freight.isSelectedValid()) {
                    // A valid selection is taken to have a non-null selected; if it doesn't, bind
                    // throws.
                    val selected = freight.selected ?: throw RuntimeException()
                    // The preview price uses the chosen delivery windows, while the selection
                    // price below passes null windows.
                    products.setProductsFreightPrice(FreightFormatter.formatFreightPrice(this, selected, selected.selectedDeliveryWindows))
                    selection.showContent()

                    if (freight.subgroup == null) {
                        selection.setTitle(freight.selected?.description ?: "")  // Descrição selecionada
                        selection.setDescription(FreightFormatter.formatDelivery(this, selected, selected.selectedDeliveryWindows).capitalize())
                        selection.setPrice(FreightFormatter.formatFreightPrice(this, selected, null))
                    } else {
                        freightsTitle.hide()
                        freightsView.hide()

                        // The chain starts with the seller's own freight and follows subgroup
                        // until null, so a seller with two nested subgroups gives three rows in
                        // flat.
                        val flat = ArrayList<FreightByGroup>()
                        var last: FreightByGroup? = freight
                        var fastest: FreightFormatter.DisplayTime? = null
                        // With group times of 3, none and 5, fastest ends as the time-5 estimate.
                        while (last != null) {
                            flat += last
                            last.selected?.let {
                                val option = FreightFormatter.earliestEstimate(it)
                                // Keeps the estimate with the greatest time over all groups.
                                // Groups with no selection are skipped.
                                if (fastest == null || fastest!!.time < option.time) {
                                    fastest = option
                                }
                            }
                            last = last.subgroup;
                        }

                        // setItems does not notify, so the refresh is requested here.
                        freightAdapter.setItems(flat)
                        freightAdapter.notifyDataSetChanged()

                        // A configured ShippingTitle wins; otherwise hasOnlyWithdraw chooses
                        // between two strings. The result is lowercased and then capitalized, so
                        // "SHIPPING" becomes "Shipping".
                        val shippingTitle = StoreConfig.getString(ConfigurationEnum.ShippingTitle) ?: getString(if (StoreConfig.getBoolean(ConfigurationEnum.hasOnlyWithdraw)) 2131887127 else 2131886967)
                        freightsTitle.text = getString(2131886916, shippingTitle.lowercase().capitalize(), freight.sellerName)
                        selection.setTitle(getString(2131886923))
                        // The price is blank at this level because each group row in the nested
                        // list shows its own price.
                        selection.setPrice("")
                        // If no group has a selection, fastest stays null and the description is
                        // not set here.
                        fastest?.let{selection.setDescription(FreightFormatter.formatEstimate(this, it, false))}
                    }
                } else {
                    // Clears the preview price so a recycled card shows no price from another
                    // seller.
                    products.setProductsFreightPrice(null)
                    selection.showPlaceholder()
                }
                // Both click listeners get this seller's freight, so taps on the product list and
                // on the selection area report it to the adapter's listener.
                products.setViewAllProducts(getString(2131887074), SwitchClickListener(7, listener, freight))
                selection.setClickListener(ProductClickActionListener(6, listener, freight))
                // Only the last card shows the margin view.
                if (isLast) margin.show() else margin.hide()
            }
        }

        companion object {
            @JvmField
            val DEFAULT_VIEW_TYPE = 0
        }
    }

    interface FreightSelectionListener {
        fun onFreightSelected(freight: FreightBySellerV2)
        fun onFreightEdited(freight: FreightBySellerV2)
    }
}
