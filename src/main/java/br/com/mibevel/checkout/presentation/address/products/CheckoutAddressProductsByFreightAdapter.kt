/*
 * Feeds a RecyclerView with one header row followed by one row per cart item. The owning screen
 * supplies a freight group and a product list through the two setters, and each setter redraws the
 * whole list. Row type depends only on position, so position 0 is always the header and product
 * rows are read one index back. The header reads both the freight group and, through its
 * inner-class link, the adapter's current product list.
 */
package br.com.mibevel.checkout.presentation.address.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.checkout.R
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import ui.hide
import ui.show

class CheckoutAddressProductsByFreightAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These defaults let the header bind before any setter runs: an empty FreightByGroup and no
     * products, which still gives one header row.
     */
    private var freightGroup: FreightByGroup = FreightByGroup()
    private var products: List<CartItem> = emptyList()

    /**
     * The Header reads this at bind time, so its quantity always matches the list last passed to
     * setProducts.
     */
    fun getProducts(): List<CartItem> = products

    fun setFreight(freight: FreightByGroup) {
        freightGroup = freight
        notifyDataSetChanged()
    }

    fun setProducts(products: List<CartItem>) {
        this.products = products
        notifyDataSetChanged()
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int = products.size + 1

    // 1 = header, 0 = product item
    override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // View type 0 builds a product row and 1 builds the header, matching getItemViewType; any
        // other value throws.
        return when (viewType) {
            0 -> Holder(
                layoutInflater.inflate(R.layout.checkout_address_product_by_freight_item, parent, false)
            )
            1 -> Header(
                layoutInflater.inflate(R.layout.checkout_address_product_by_freight_header, parent, false)
            )
            else -> throw RuntimeException("Unknown view type = $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Header) {
            holder.bind(freightGroup)
        } else if (holder is Holder) {
            // Position 0 is the header, so position 1 maps to products[0] and position
            // products.size maps to the last item.
            holder.bind(products[position - 1])
        }
    }

    /**
     * This class is nested rather than inner because it needs nothing from the adapter. Its lazy
     * lookup finds the product view once, on first bind, and reuses it when the holder is
     * recycled.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private val product by lazy {
            view.findViewById<MibevelCartProductView>(R.id.checkout_address_product_by_freight_product)
        }

        fun bind(product: CartItem) {
            this.product.bindCartItem(product, false)
        }
    }

    /**
     * This class is inner so that bind can read the adapter's products for the quantity line.
     */
    inner class Header(view: View) : RecyclerView.ViewHolder(view) {

        private val selectedBox by lazy {
            view.findViewById<View>(R.id.checkout_address_product_by_freight_selected_box)
        }
        private val selectedTitle by lazy {
            view.findViewById<TextView>(R.id.checkout_address_product_by_freight_selected_title)
        }
        private val selectedPrice by lazy {
            view.findViewById<TextView>(R.id.checkout_address_product_by_freight_selected_price)
        }
        private val selectedDescription by lazy {
            view.findViewById<TextView>(R.id.checkout_address_product_by_freight_selected_description)
        }
        private val productQuantity by lazy {
            view.findViewById<TextView>(R.id.checkout_address_product_by_freight_product_quantity)
        }

        /**
         * The selected-freight box is shown only for groups that are not seller groups, and the
         * quantity line is filled in every case.
         */
        fun bind(freight: FreightByGroup) {
            val context = selectedBox.context

            // Seller groups have no selected freight to show
            if (freight is FreightBySellerV2) {
                selectedBox.hide()
            } else {
                selectedBox.show()
                val selected = freight.selected
                if (selected != null) {
                    selectedTitle.text = selected.description
                    selectedPrice.text =
                        FreightFormatter.formatFreightPrice(context, selected, selected.selectedDeliveryWindows)
                    // The estimate comes from FreightFormatter.latestEstimate. The flag is true
                    // only when the freight type is 2 and it has no delivery window.
                    selectedDescription.text = FreightFormatter.formatEstimate(
                        context,
                        FreightFormatter.latestEstimate(selected),
                        selected.type == 2 && !selected.hasDeliveryWindow()
                    )
                }
            }

            // The product count is used both to choose the plural form and as the number in the
            // text. With 3 products, the plural form for 3 shows 3; with an empty list, the header
            // still shows a count of 0.
            productQuantity.text = context.resources.getQuantityString(
                R.plurals.checkout_address_products_quantity,
                getProducts().size,
                getProducts().size
            )
        }
    }
}
