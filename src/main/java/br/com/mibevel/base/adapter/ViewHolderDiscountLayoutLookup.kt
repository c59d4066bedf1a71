/*
 * Looks up the MibevelDiscountLayout with id adapterGridProductDiscountLayout under the held view,
 * giving null when the layout lacks it.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.base.widget.MibevelDiscountLayout

class ViewHolderDiscountLayoutLookup(private val view: View) : () -> MibevelDiscountLayout? {
    override operator fun invoke(): MibevelDiscountLayout? {
        return view.findViewById(R.id.adapterGridProductDiscountLayout) as MibevelDiscountLayout?
    }
}
