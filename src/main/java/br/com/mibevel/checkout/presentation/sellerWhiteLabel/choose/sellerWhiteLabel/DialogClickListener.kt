/*
 * A View.OnClickListener tied at construction to one MibevelDialog; the activity in this package
 * attaches it with kind 0 to the cancel button of its cart-conflict dialog.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel

import android.view.View

import br.com.mibevel.utils.ui.dialog.MibevelDialog

// Dismisses the dialog on click, whatever the kind.
class DialogClickListener(private val dialog: MibevelDialog, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {

        if (kind == 0) {
            dialog.dismiss()
        } else if (kind == 1) {
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }
}
