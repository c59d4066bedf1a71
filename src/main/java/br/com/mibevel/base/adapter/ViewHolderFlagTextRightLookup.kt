/*
 * Returns the TextView with id adapterGridProductFlagTextRight from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView

class ViewHolderFlagTextRightLookup(private val view: View) : () -> TextView? {
    override operator fun invoke(): TextView? {
        return view.findViewById(R.id.adapterGridProductFlagTextRight) as TextView?
    }
}
