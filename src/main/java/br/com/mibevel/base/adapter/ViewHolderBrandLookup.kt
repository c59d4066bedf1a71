/*
 * Returns the TextView with id adapterGridProductBrand from the held view, or null when missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView

class ViewHolderBrandLookup(private val view: View) : () -> TextView? {
    override operator fun invoke(): TextView? {
        return view.findViewById(R.id.adapterGridProductBrand) as TextView?
    }
}
