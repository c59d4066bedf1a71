/*
 * Lists a checkout's products grouped by seller, with one row per seller holding a title and a
 * product preview. Each row's view-all action reports its seller through SellerListener. With
 * exactly one seller the action text invites the user to create lists; otherwise it offers to save
 * the products to a list.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.widget.MibevelFreightProductsPreview
import br.com.mibevel.provider.model.FreightBySellerV2

class CheckoutResumeProductsBySellerAdapter(
    private val sellers: List<FreightBySellerV2>,
    private val listener: SellerListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return sellers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(sellers[position], listener, sellers.size == 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_products_by_seller, parent, false)
        )
    }

    class Holder constructor(view: View) : RecyclerView.ViewHolder(view) {

        private val title by lazy { view.findViewById<TextView>(R.id.item_checkout_products_by_seller_title) }
        private val products by lazy { view.findViewById<MibevelFreightProductsPreview>(R.id.item_checkout_products_by_seller_products) }

        internal fun bind(seller: FreightBySellerV2, listener: SellerListener, create: Boolean) {
            val context = title.context

            // The plural form follows the number of product entries, while the argument passed to
            // the string is the seller name rather than the count.
            title.text =
                context.resources.getQuantityString(
                    R.plurals.products_by_seller,
                    seller.products.size,
                    seller.sellerName
                )

            products.setProducts(seller.products)
            products.setViewAllProducts(
                context.getString(if (create) R.string.create_your_lists else R.string.save_products_to_list)
            ) {
                listener.onSellerProductsClick(seller)
            }
        }
    }

    /**
     * Receives the seller whose view-all action was tapped.
     */
    interface SellerListener {
        fun onSellerProductsClick(seller: FreightBySellerV2)
    }
}
