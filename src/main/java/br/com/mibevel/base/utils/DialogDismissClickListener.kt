/*
 * Click listener that dismisses the given dialog; DIALOG_DISMISS, ADDRESS_CALL and any other type
 * value all lead to the same dismiss call, with nothing else done.
 */
package br.com.mibevel.base.utils

import android.view.View
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class DialogDismissClickListener(val dialog: MibevelDialog, val type: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            DialogDismissClickListener.DIALOG_DISMISS -> dialog.dismiss()
            DialogDismissClickListener.ADDRESS_CALL -> {
                dialog.dismiss()
            }
            else -> dialog.dismiss()
        }


    }

    companion object {
        const val DIALOG_DISMISS = 0
        const val ADDRESS_CALL = 1
    }
}
