/*
 * Returns the vitrine_grid_product_price_card_se LinearLayout from the wrapped view, performing a
 * fresh findViewById on every invoke.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.LinearLayout
import br.com.mibevel.base.R

internal class ViewHolderPriceStoreCardLookup(private val view: View) : () -> LinearLayout {
    override fun invoke(): LinearLayout = view.findViewById(R.id.vitrine_grid_product_price_card_se)
}
