/*
 * Each invoke looks up vitrine_grid_product_price_destaque_se inside the wrapped view and returns
 * it, uncached, typed as MibevelTextView.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.base.R
import br.com.mibevel.utils.ui.widget.MibevelTextView

internal class ViewHolderSlipSpecialPriceLookup(private val view: View) : () -> MibevelTextView {
    override fun invoke(): MibevelTextView = view.findViewById(R.id.vitrine_grid_product_price_destaque_se)
}
