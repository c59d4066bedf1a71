/*
 * Looks up the MutableQuantityButton with id adapterGridProductQuantity under the held view,
 * giving null when the layout lacks it.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.utils.ui.widget.MutableQuantityButton

class ViewHolderMutableQuantityButtonLookup(private val view: View) : () -> MutableQuantityButton? {
    override operator fun invoke(): MutableQuantityButton? {
        return view.findViewById(R.id.adapterGridProductQuantity) as MutableQuantityButton?
    }
}
