/*
 * Applies a quantity and a formatted total to one product list row, packaged as a Runnable so the
 * update can be handed to anything that runs one.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.utils.ui.formatter.formatCurrency
import ui.gone
import ui.visible

internal class QuantityPriceUpdater(val holder: ExpandableProductListAdapter.ExpandableProductListViewHolder,
                           val quantity: Int,
                           val price: Float) : Runnable {
    /**
     * Every holder view is optional, and the safe calls skip a missing view instead of failing.
     */
    override fun run() {
        holder.changeQuantityButton?.setQuantity(quantity)

        // The total is only shown when there is a positive price
        if(price > 0f) {
            holder.totalTitle?.visible()
            holder.total?.visible()
            holder.total?.text = price.formatCurrency()
        } else {
            // A zero or negative price, for example 0f, hides both the title and the total.
            holder.totalTitle?.gone()
            holder.total?.gone()
        }

        holder.changeQuantityButton?.setQuantity(quantity)
    }
}
