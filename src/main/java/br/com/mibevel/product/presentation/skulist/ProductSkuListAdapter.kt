/*
 * Binds each (quantity, SKU) pair to a SmallProductView row and reports quantity edits back
 * through QuantityListener. The whole list is replaced by setItems and redrawn at once.
 */
package br.com.mibevel.product.presentation.skulist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.product.R
import br.com.mibevel.product.widget.SmallProductView
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku

class ProductSkuListAdapter(private val product: Product, private val listener: QuantityListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * First is the quantity chosen for the cart, second the SKU; a negative quantity shows the row
     * as loading.
     */
    private var items: List<Pair<Int, Sku>> = emptyList()

    init {
        product.OrderedVarations?.firstOrNull()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_product_sku_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val (quantity, sku) = items[position]
        holder.productView.bindProduct(product, sku)
        // The row name is the SKU's first value for the product's first ordered variation, falling
        // back to the SKU name and then the product name; for example, a first variation "Size"
        // with the SKU value ["1L"] shows "1L".
        holder.productView.setName(sku.variations?.get(product.OrderedVarations?.firstOrNull()?.name ?: "")?.firstOrNull() ?: sku.name ?: product.name)
        // A negative quantity shows a loading state instead of a count.
        if (quantity < 0) {
            holder.productView.addToCartQuantityButton.setLoading(true)
        } else {
            holder.productView.addToCartQuantityButton.setQuantity(quantity)
            holder.productView.addToCartQuantityButton.setLoading(false)
        }
        // A new listener pairing this adapter with the bound holder is set on every bind.
        holder.productView.setListener(SkuQuantityListener(this, holder))
    }

    override fun getItemCount(): Int = items.size

    /**
     * Sets the items displayed on the list
     * @param items A list of objects containing the quantity added to the cart and the [Sku] itself
     */
    fun setItems(items: List<Pair<Int, Sku>>) {
        this.items = items
        notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun getListener(adapter: ProductSkuListAdapter): QuantityListener = adapter.listener
    }

    interface QuantityListener {
        fun onQuantityChanged(itemIndex: Int, quantity: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        val productView: SmallProductView by lazy {
            view.findViewById<SmallProductView>(R.id.product_sku_detail)!!
        }

        /**
         * Runs once per holder, so these settings are not repeated on each bind.
         */
        init {
            productView.addToCartQuantityButton.useShortDelay()
            productView.setButtonText(productView.context.getString(R.string.add))
        }
    }
}
