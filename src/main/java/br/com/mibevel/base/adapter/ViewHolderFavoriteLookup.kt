/*
 * Returns the CheckBox with id adapterGridProductFavorite from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.CheckBox

class ViewHolderFavoriteLookup(private val view: View) : () -> CheckBox? {
    override operator fun invoke(): CheckBox? {
        return view.findViewById(R.id.adapterGridProductFavorite) as CheckBox?
    }
}
