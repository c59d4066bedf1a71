/*
 * Returns the Button with id adapterGridProductAddList from the held view, or null when missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.Button

class ViewHolderAddListLookup(private val view: View) : () -> Button? {
    override operator fun invoke(): Button? {
        return view.findViewById(R.id.adapterGridProductAddList) as Button?
    }
}
