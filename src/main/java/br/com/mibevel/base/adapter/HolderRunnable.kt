/*
 * Runnable that refreshes a product holder's quantity display, with position carrying a cart
 * quantity rather than an adapter position. Selector 0 passes it to a vitrine holder's
 * onQuantityChanged, and any other value updates a search result's add-to-cart button directly.
 */
package br.com.mibevel.base.adapter

import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.search.presentation.search.SearchAdapter

class HolderRunnable(val holder: RecyclerView.ViewHolder, val position: Int, val selector: Int) : Runnable {

    override fun run() {
        when(selector) {
            0 -> (holder as GridProductVitrineAdapter.ViewHolder).onQuantityChanged(position)
            else -> {
                val view = (holder as SearchAdapter.FullProductHolder).productView
                // A negative quantity leaves the button in its empty state
                if (position < 0) {
                    view.addToCartQuantityButton.setEmptyState(true)
                } else {
                    // The quantity is set before the empty state is cleared.
                    view.addToCartQuantityButton.setQuantity(position)
                    view.addToCartQuantityButton.setEmptyState(false)
                }
            }
        }
    }
}
