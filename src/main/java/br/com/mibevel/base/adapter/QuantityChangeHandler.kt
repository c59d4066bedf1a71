package br.com.mibevel.base.adapter

import br.com.mibevel.provider.model.Product
import br.com.mibevel.utils.ui.widget.MutableQuantityButton

/**
 * Quantity listener of one row's button: hands the row's product and the new quantity to the
 * adapter's quantityListener, if one is set.
 */
internal class QuantityChangeHandler(private val adapter: ExpandableProductListAdapter, private val product: Product) :
    MutableQuantityButton.QuantityChangeListener {

    override fun onQuantityChanged(quantity: Int) {
        adapter.quantityListener?.onQuantityChanged(product, quantity)
    }
}
