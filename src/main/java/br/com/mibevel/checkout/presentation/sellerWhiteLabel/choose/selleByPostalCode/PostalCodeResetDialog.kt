/*
 * Asks the user to confirm removing the postal code. On confirm, the dialog closes and a DELETE is
 * sent to `/sessions/location`. The result reaches this dialog through a presenter that holds it
 * as its view: success restarts the postal-code screen, and failure shows the error.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

import android.content.Context
import android.content.Intent
import android.view.View
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.ui.dialog.MibevelDialog

/**
 * Implementing `SellerByPostalCodeView` is what lets `PostalCodeResetCallback` reach this dialog
 * through the presenter.
 */
class PostalCodeResetDialog(context: Context) : MibevelDialog(context, MibevelDialog.Type.INFORMATION), SellerByPostalCodeView {

    private val presenter = PostalCodeResetPresenter(this)

    /**
     * `onResetConfirmed` repeats the positive button's steps for a given dialog, so Java code can
     * trigger the confirm path.
     */
    companion object {
        @JvmStatic
        fun onResetConfirmed(dialog: PostalCodeResetDialog) {
            dialog.dismiss()
            Service.delete(MibevelServiceConfig.url + "/sessions/location", PostalCodeResetCallback(dialog.presenter))
        }
        const val RESULT_CODE = 0
    }

    init {
        setTitle(R.string.select_postal_code_reset_title)
        setPositiveButtonTextRes(R.string.select_postal_code_reset_button_remove)
        setSecondaryButtonTextRes(R.string.common_message_dialog_cancel)
        setMessageRes(R.string.select_postal_code_reset_message)
        setMessageColor(R.color.mibevel_colorOnSurfaceEmphasisMedium)
        // The cancel button only closes the dialog and sends no request.
        setSecondaryButtonListener { it.finish() }
        // The dialog is dismissed before the request is sent. Its callbacks still run later on
        // this same object, using its context to start an activity or show an error.
        setPositiveButtonListener {
            dismiss()
            Service.delete(MibevelServiceConfig.url + "/sessions/location", PostalCodeResetCallback(presenter))
        }
    }

    /** The cancel button's view ends the dialog it is on. */
    private fun View.finish() = dismiss()

    override fun showEmptyList() {
        // `FLAG_ACTIVITY_NEW_TASK` lets `startActivity` work from a context that is not an
        // Activity. Together with `CLEAR_TASK`, the postal-code screen becomes the only activity
        // in the task.
        val intent = Intent(context, SellerWhiteLabelByPostalCodeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
    }

    override fun showPostalCodeError(error: MibevelError) {
        showError(error)
    }

}
