/*
 * Yes/no dialog for leaving the current sales channel. "No" only dismisses. "Yes" runs
 * confirmExit: it tracks the event, swaps this dialog for a loading indicator, then runs
 * logoffAction. Only inside the logoff callback is the stored channel cleared, the loading
 * dismissed and the app sent back to the splash screen.
 */
package br.com.mibevel.saleschannel.utils.presentation.exit

import android.content.Context
import analytics.AnalyticsHub
import app.redirect.redirect
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.saleschannel.R
import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class ConfirmExitSalesChannelDialog(context: Context) : MibevelDialog(context, MibevelDialog.Type.INFORMATION) {
    companion object {
        const val DEFAULT_CODE = 0
        fun confirmExit(dialog: ConfirmExitSalesChannelDialog, context: Context) {
            // Analytics
            AnalyticsHub.trackExitSalesChannel()
            // Dismiss current dialog
            dialog.dismiss()
            // Execute requisition for exit sales channel
            dialog.showLoadingDialog(null)
            // ClientLogoffAction calls back on both success and error, so the channel is cleared
            // and the redirect happens even if removing the client fails.
            dialog.logoffAction {

                // Clearing comes after logoff, so the cart request above still carries the current
                // channel.
                SalesChannelHelper.clearSalesChannel()
                dialog.dismissLoadingDialog()
                redirect(context, ModuleName.SPLASH_SCREEN, null)
            }
        }

        /**
         * Makes the exit flow callable from Java as a static method with the same behaviour as
         * confirmExit.
         */
        @JvmStatic
        fun onConfirmExit(dialog: ConfirmExitSalesChannelDialog, context: Context) = confirmExit(dialog, context)
    }

    /**
     *   Define the logoff action
     */
    private var logoffAction: ((() -> Unit) -> Unit) = ClientLogoffAction()

    /**
     *   Constructor of ConfirmExitSalesChannelDialog
     */
    init {
        setTitle(R.string.menu_cart_exit_sales_channel_title)
        setPositiveButtonTextRes(R.string.yes)
        setSecondaryButtonTextRes(R.string.not)
        setMessageRes(R.string.menu_cart_exit_sales_channel_content)
        setMessageColor(R.color.mibevel_color_sky)
        setSecondaryButtonListener { dismiss() }
        setPositiveButtonListener {
            confirmExit(this, context)
        }
    }

}
