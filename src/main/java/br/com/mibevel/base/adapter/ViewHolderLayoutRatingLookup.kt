/*
 * Returns the view with id adapterGridProductLayoutRating uncast, so any View type fits; null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View

class ViewHolderLayoutRatingLookup(private val view: View) : () -> View? {
    override operator fun invoke(): View? {
        return view.findViewById(R.id.adapterGridProductLayoutRating)
    }
}
