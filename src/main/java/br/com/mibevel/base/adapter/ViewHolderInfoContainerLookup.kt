/*
 * Finds the LinearLayout with id adapterGridProductInfoContainer inside the held view, or null
 * when missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.LinearLayout

class ViewHolderInfoContainerLookup(private val view: View) : () -> LinearLayout? {
    override operator fun invoke(): LinearLayout? {
        return view.findViewById(R.id.adapterGridProductInfoContainer) as LinearLayout?
    }
}
