/*
 * Dismisses the given dialog when clicked; both branches of mode dismiss it, so the mode value
 * does not change what happens.
 */
package br.com.mibevel.checkout.presentation.card.choose

import android.view.View

import br.com.mibevel.utils.ui.dialog.MibevelDialog

class DismissDialogClickListener : View.OnClickListener {
    val dialog: MibevelDialog
    val mode: Int

    constructor(dialog: MibevelDialog, mode: Int) {
        this.dialog = dialog
        this.mode = mode
    }

    override fun onClick(v: View?) {
        when (mode) {
            0 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
