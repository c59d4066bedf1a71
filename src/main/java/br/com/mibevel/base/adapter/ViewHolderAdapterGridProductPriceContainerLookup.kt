/*
 * Finds the LinearLayout with id adapterGridProductPriceContainer inside the held view, giving
 * null when no such view exists.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.LinearLayout

class ViewHolderAdapterGridProductPriceContainerLookup(private val view: View) : () -> LinearLayout? {
    override operator fun invoke(): LinearLayout? {
        return view.findViewById(R.id.adapterGridProductPriceContainer) as LinearLayout?
    }
}
