/*
 * Returns the vitrine_grid_product_name TextView from the wrapped view, searched anew on each
 * invoke.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView
import br.com.mibevel.base.R

internal class ViewHolderNameLookup(private val view: View) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.vitrine_grid_product_name)
}
