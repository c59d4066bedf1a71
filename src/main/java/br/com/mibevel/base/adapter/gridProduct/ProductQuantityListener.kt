/*
 * Shows addList when the quantity button becomes active, and on inactive hides it only if shopping
 * lists are enabled, otherwise leaving it unchanged.
 */
package br.com.mibevel.base.adapter.gridProduct

import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import ui.hide
import ui.show

class ProductQuantityListener(private val layout: ProductColumLayout) : MutableQuantityButton.QuantityStateListener {
	override fun onStateChanged(active: Boolean) {
		layout.run {
			if (active) {
				addList.show()
			} else if (shoppingListEnabled) {
				addList.hide()
			}
		}
	}
}
