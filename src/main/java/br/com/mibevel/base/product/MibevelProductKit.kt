/*
 * Inflates the product kit layout into this LinearLayout and shows the given products in its
 * RecyclerView. A ProductKitAdapter receives the products and the listener for SKU selection. All
 * of this runs once, in the constructor.
 */
package br.com.mibevel.base.product

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.product.R
import br.com.mibevel.provider.model.Product

@SuppressLint("ViewConstructor")
class MibevelProductKit(context: Context, items : List<Product>?, listener: SkuSelectionListener?) : LinearLayout(context) {

    init {
        inflate(
            context,
            R.layout.widget_product_kit_list,
            this
        )

        val itemsRecyclerView = findViewById<RecyclerView>(R.id.product_kit_recyclerView)
        // If items is null, no adapter is set and the list shows nothing.
        if (items != null) {
            itemsRecyclerView.adapter = ProductKitAdapter(items, listener)
        }
        // Turned off so the list does not join nested scrolling with an enclosing scrolling
        // parent.
        itemsRecyclerView.isNestedScrollingEnabled = false
    }
}
