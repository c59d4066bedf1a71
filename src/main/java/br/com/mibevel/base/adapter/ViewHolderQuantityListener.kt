/*
 * Forwards each quantity change to the adapter listener's onProductAction for the holder's
 * product. Both callbacks redraw that row, reading holder.adapterPosition when they run, and the
 * final argument is null.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.utils.ui.widget.MutableQuantityButton

class ViewHolderQuantityListener(private val adapter: GridProductVitrineAdapter, private val holder: GridProductVitrineAdapter.ViewHolder) : MutableQuantityButton.QuantityChangeListener {
    override fun onQuantityChanged(quantity: Int) {
        adapter.listener.onProductAction(holder.product, quantity, {
            adapter.notifyItemChanged(holder.adapterPosition)
        }, {
            adapter.notifyItemChanged(holder.adapterPosition)
        }, null
        )
    }
}
