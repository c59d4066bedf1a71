/*
 * Dismisses the given dialog when clicked; every value of kind leads to the same dismiss call.
 */
package br.com.mibevel.checkout.presentation.card.select.two

import android.view.View
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class DismissDialogClickListener(val dialog: MibevelDialog, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }

}
