/*
 * A RecyclerView adapter that shows each CartItem of its list in its own row, inflating the
 * pick-up point detail product layout and handing the item to a MibevelCartProductView.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.checkout.R
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.model.CartItem

class SelectPickUpPointDetailProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<CartItem> = emptyList()
        set(value) {
            field = value
            // Any new list redraws every row, since notifyDataSetChanged reports no per-item
            // changes.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SelectPickUpPointDetailProductAdapter.Holder(LayoutInflater.from(parent.context).inflate(R.layout.mibevel_pickup_point_detail_product, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        holder.bind(items[position])
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up on the first bind and then reused each time the holder is recycled.
         */
        private val productView by lazy { view.findViewById<MibevelCartProductView>(R.id.productView) }

        fun bind(product: CartItem) {
            productView.bindCartItem(product, false)
        }
    }
}
