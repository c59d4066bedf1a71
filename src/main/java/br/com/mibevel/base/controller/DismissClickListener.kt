/*
 * Handles a dialog button click by the kind given at construction: kind 0 passes the dialog and
 * view to ShoppingListController, and any other kind only dismisses the dialog.
 */
package br.com.mibevel.base.controller

import android.view.View
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class DismissClickListener(
    private val dialog: MibevelDialog,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> ShoppingListController.onDialogClick(dialog, v)
            1 -> dialog.dismiss()
            2 -> dialog.dismiss()
            3 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
