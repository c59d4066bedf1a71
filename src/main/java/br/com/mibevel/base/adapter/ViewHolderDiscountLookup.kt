/*
 * Returns the TextView with id adapterGridProductDiscount from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView

class ViewHolderDiscountLookup(private val view: View) : () -> TextView? {
    override operator fun invoke(): TextView? {
        return view.findViewById(R.id.adapterGridProductDiscount) as TextView?
    }
}
