/*
 * Returns the TextView with id adapterGridProductFlagTextLeft from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView

class ViewHolderFlagTextLeftLookup(private val view: View) : () -> TextView? {
    override operator fun invoke(): TextView? {
        return view.findViewById(R.id.adapterGridProductFlagTextLeft) as TextView?
    }
}
