package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.utils.ui.widget.MibevelTextView

class ViewHolderInstallmentLookup(private val view: View) : () -> MibevelTextView? {
    override operator fun invoke(): MibevelTextView? {
        // Requires a MibevelTextView under this id; a plain TextView fails the cast.
        return view.findViewById(R.id.adapterGridProductInstallment) as MibevelTextView?
    }
}
