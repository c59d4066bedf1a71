/*
 * Reacts to the quantity button's empty state by hiding the holder's add-to-list view, or showing
 * it only when the adapter has shopping lists enabled.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import ui.ViewVisibility

class AddButtonVisibilityListener internal constructor(private val adapter: GridProductVitrineAdapter, private val holder: GridProductVitrineAdapter.ViewHolder) : MutableQuantityButton.QuantityStateListener {

    override fun onStateChanged(empty: Boolean) {
        when(empty) {
            true -> ViewVisibility.hide(holder.addList)
            else -> when(adapter.shoppingListEnabled) {
                true -> ViewVisibility.show(holder.addList)
                else -> Unit
            }
        }
    }
}
