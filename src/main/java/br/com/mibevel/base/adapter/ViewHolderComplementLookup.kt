/*
 * Returns the TextView with id adapterGridProductComplement from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView

class ViewHolderComplementLookup(private val view: View) : () -> TextView? {
    override operator fun invoke(): TextView? {
        return view.findViewById(R.id.adapterGridProductComplement) as TextView?
    }
}
