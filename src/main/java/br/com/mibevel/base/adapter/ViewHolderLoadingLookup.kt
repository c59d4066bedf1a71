/*
 * Returns the uncast view with id adapterGridProductLoading, or null when missing.
 */
package br.com.mibevel.base.adapter

import android.view.View

class ViewHolderLoadingLookup(private val view: View) : () -> View? {
    override operator fun invoke(): View? {
        return view.findViewById(R.id.adapterGridProductLoading)
    }
}
