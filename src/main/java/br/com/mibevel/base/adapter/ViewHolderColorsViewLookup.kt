/*
 * Looks up the GridProductColorsView with id adapterGridProductColorsView under the held view,
 * giving null when the layout lacks it.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.product.widget.GridProductColorsView

class ViewHolderColorsViewLookup(private val view: View) : () -> GridProductColorsView? {
    override operator fun invoke(): GridProductColorsView? {
        return view.findViewById(R.id.adapterGridProductColorsView) as GridProductColorsView?
    }
}
