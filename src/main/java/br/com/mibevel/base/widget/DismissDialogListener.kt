/*
 * Dismisses the given dialog on each click; kind is stored, but every branch of the switch,
 * including the else, performs the same dismissal.
 */
package br.com.mibevel.base.widget

import android.view.View
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class DismissDialogListener(val dialog: MibevelDialog, val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
            }
            2 -> {
                dialog.dismiss()
            }
            3 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }

}
