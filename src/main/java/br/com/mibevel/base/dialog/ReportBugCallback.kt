package br.com.mibevel.base.dialog

import br.com.mibevel.base.R
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.ReturnMessage
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.device.ReturnMessageCallback

class ReportBugCallback(private val dialog: ReportBugDialog) : ReturnMessageCallback {

    /**
     * The thanks dialog uses this dialog's context and is shown before this dialog closes; the owner
     * activity closes once the thanks dialog is dismissed.
     */
    override fun returnMessage(result: ReturnMessage) {
        val successDialog = MibevelDialog(dialog.context, MibevelDialog.Type.INFORMATION)
        successDialog.setTitle(R.string.contact)
        successDialog.setMessageRes(R.string.thanks_bug_report)
        // When no owner activity is set, only the dialog closes.
        val ownerActivity = dialog.ownerActivity
        successDialog.setOnDismissListener { ownerActivity?.finish() }
        successDialog.show()

        dialog.dismissLoadingDialog()
        dialog.dismiss()
    }

    /**
     * On error the dialog stays open with the error shown, so the user can send again.
     */
    override fun returnError(error: MibevelError) {
        dialog.dismissLoadingDialog()
        dialog.showError(error)
    }
}
