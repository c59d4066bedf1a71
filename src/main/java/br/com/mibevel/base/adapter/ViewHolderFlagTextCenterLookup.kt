/*
 * Returns the TextView with id adapterGridProductFlagText, the same id ViewHolderFlagTextLookup
 * queries, or null.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView

class ViewHolderFlagTextCenterLookup(private val view: View) : () -> TextView? {
    override operator fun invoke(): TextView? {
        return view.findViewById(R.id.adapterGridProductFlagText) as TextView?
    }
}
