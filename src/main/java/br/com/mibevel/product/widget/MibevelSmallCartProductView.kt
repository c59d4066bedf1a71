/*
 * A smaller cart row that reuses all of the base binding with its own layout, then also writes the
 * plural quantity text into a separate quantity view.
 */
package br.com.mibevel.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import br.com.mibevel.product.R

class MibevelSmallCartProductView
constructor(context: Context, attrs: AttributeSet?) :
        MibevelCartProductView(context, attrs) {

    override fun inflateLayout() {
        View.inflate(context, R.layout.widget_mibevel_small_cart_product_view, this)
    }

    override fun bindViewModel(product: MibevelCartProductViewModel, enableInteraction: Boolean) {
        super.bindViewModel(product, enableInteraction)

        // Looked up on each bind; when the layout lacks this id the result is null and the text
        // assignment is skipped.
        val quantityView = findViewById<TextView>(R.id.mibevel_cart_product_quantity)
        quantityView?.text = resources.getQuantityString(R.plurals.orders_product_quantity, product.quantity, product.quantity)
    }
}
