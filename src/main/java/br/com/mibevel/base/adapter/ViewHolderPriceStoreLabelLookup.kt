/*
 * Returns the vitrine_grid_product_price_label_se TextView found in the wrapped view, searching
 * again on each invoke.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView
import br.com.mibevel.base.R

internal class ViewHolderPriceStoreLabelLookup(private val view: View) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.vitrine_grid_product_price_label_se)
}
