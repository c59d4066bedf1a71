/*
 * Looks up the MibevelTextView with id adapterGridProductLabelCardInstallment under the held view,
 * giving null when the layout lacks it.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.utils.ui.widget.MibevelTextView

class ViewHolderLabelCardInstallmentLookup(private val view: View) : () -> MibevelTextView? {
    override operator fun invoke(): MibevelTextView? {
        return view.findViewById(R.id.adapterGridProductLabelCardInstallment) as MibevelTextView?
    }
}
