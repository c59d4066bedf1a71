/*
 * Renders a flat list of freight groups, one row each, showing the selected option's description,
 * price and delivery text and how many products use that freight. Items come in through setItems,
 * and the caller must request the refresh. A group with nothing selected shows an empty row.
 */
package br.com.mibevel.checkout.presentation.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.utils.ui.formatter.FreightFormatter

class CheckoutAddressSellerSubFreightAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<FreightByGroup> = listOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(2131558549, parent, false))
    }

    /**
     * Stores the list as given and does not notify; the caller must request a refresh afterwards,
     * as the group adapter does right after calling this.
     */
    fun setItems(items: ArrayList<FreightByGroup>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each view is looked up lazily on first bind and then reused for later binds of this holder.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView by lazy { itemView.findViewById<TextView>(2131362305) }
        private val price: TextView by lazy { itemView.findViewById<TextView>(2131362303) }
        private val description: TextView by lazy { itemView.findViewById<TextView>(2131362302) }
        private val productQuantity: TextView by lazy { itemView.findViewById<TextView>(2131362304) }

        fun bind(freight: FreightByGroup) {
            // Fields are cleared first so a group without a selection shows them empty.
            title.text = ""
            price.text = ""
            description.text = ""
            productQuantity.text = ""
            freight.selected?.let {
                title.text = it.description
                // Price and delivery text both use the option's chosen delivery windows.
                price.text = FreightFormatter.formatFreightPrice(price.context, it, it.selectedDeliveryWindows)
                description.text = FreightFormatter.formatDelivery(price.context, it, it.selectedDeliveryWindows)
                // The count of products on the selected freight both picks the plural form and
                // fills the number, so 1 product takes the singular form.
                freight.getProductsWithSelectedFreight().let {
                    productQuantity.text = productQuantity.context.resources.getQuantityString(2131755054, it.size, it.size)
                }
            }
        }
    }
}
