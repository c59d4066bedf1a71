/*
 * Returns the uncast view with id adapterGridProductMoreButtons, or null when absent.
 */
package br.com.mibevel.base.adapter

import android.view.View

class ViewHolderMoreButtonsLookup(private val view: View) : () -> View? {
    override operator fun invoke(): View? {
        return view.findViewById(R.id.adapterGridProductMoreButtons)
    }
}
