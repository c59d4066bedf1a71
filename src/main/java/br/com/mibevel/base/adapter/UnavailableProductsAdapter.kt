/*
 * Lists cart items in product_row rows, each drawn by a MibevelCartProductView bound with false as
 * its second argument. The list is fixed at construction.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.model.CartItem

class UnavailableProductsAdapter(private val productsList: List<CartItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates Holder.
        val holder = viewHolder as Holder
        val product = productsList[position]

        holder.bind(product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.product_row, parent, false))

    override fun getItemCount(): Int {
        return productsList.size
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up lazily once per row, then reused on every bind as the row is recycled.
         */
        private val smallProductView by lazy { view.findViewById<MibevelCartProductView>(R.id.small_product_view) }

        fun bind(cartItem: CartItem) {
            smallProductView.bindCartItem(cartItem, false)
        }
    }

}
