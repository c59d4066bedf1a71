/*
 * Extends the information dialog with email and details fields inflated from a separate layout and
 * inserted right after the message view. The positive button's listener is built with this dialog,
 * and the static sendReport only forwards to the instance method. That method validates both
 * fields, composes a report with device and app details, shows a loading dialog and sends the
 * report with a ReportBugCallback that handles success or error.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import android.os.Build
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.album.presentation.detail.ActionClickListener
import br.com.mibevel.base.R
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.BugReport
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.base.DeviceUtil
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.device.DeviceService
import ui.FieldValidator
import ui.ViewVisibility

class ReportBugDialog(context: Context) : MibevelDialog(context, MibevelDialog.Type.INFORMATION) {

    private val emailInput: EditText
    private val messageInput: EditText

    init {

        val message = message
        val inflater = LayoutInflater.from(context)
        val parent = message.parent as ViewGroup

        // Do not attach, otherwise our view will be added and that will cause an IllegalStateException
        // Adding is done by the line inside parent.addView(...)
        val view = inflater.inflate(R.layout.dialog_bug_details, parent, false)
        // Adding one to the index places the fields directly below the message: for example, a
        // message at child 1 puts the new view at 2 and shifts later children down.
        parent.addView(view, parent.indexOfChild(message) + 1)

        this.emailInput = view.findViewById(R.id.report_bug_email)
        this.messageInput = view.findViewById(R.id.report_bug_text)

        ViewVisibility.hide(icon)

        setTitle(R.string.report_bug)
        setMessageRes(R.string.report_bug_instructions)

        setSecondaryButtonTextRes(R.string.no)
        setSecondaryButtonListener(ActionClickListener(this, 8))
        setPositiveButtonTextRes(R.string.dialog_send_data)
        setPositiveButtonListener(ActivityClickDispatcher(this, 8))

    }

    fun sendReport() {
        // The email is checked first for being non-empty and then against the address pattern,
        // each with its own error resource. The result is passed into the message check, which
        // combines the two.
        var failures = FieldValidator.validateAll(emailInput, arrayOf({ it.isNotEmpty() }, { Patterns.EMAIL_ADDRESS.matcher(it).matches() }), true, R.string.error_email_empty, R.string.error_invalid_email)
        failures = FieldValidator.validateField(messageInput, { it.isNotEmpty() }, failures, R.string.error_bug_details_empty)

        // The report is built and sent only when the combined validation result is true.
        if (failures) {
            // The body puts one labelled detail on each line and ends with the user's description
            // on a line of its own.
            val msg = "**Email: ** ${emailInput.text}" +
                    "\n**Player Id: ** ${DeviceUtil.getDeviceInfo(context, DeviceUtil.InfoType.OneSignalPlayerId)}" +
                    "\n**Device Id: ** ${DeviceUtil.getDeviceId(context)}" +
                    "\n**Platform: ** Android" +
                    "\n**SO Version: ** ${Build.VERSION.RELEASE}" +
                    "\n**App Name: ** ${context.getString(R.string.app_name)}" +
                    "\n**App Version: ** ${MibevelServiceConfig.versionName}" +
                    "\n**App Build: ** ${MibevelServiceConfig.buildHash}" +
                    "\n**CartId: ** ${CartManager.instance.getCartId()}" +
                    "\n**Descrição: ** \n${messageInput.text}"
            val report = BugReport()
            report.subject = context.getString(R.string.contact)
            report.message = msg
            report.email = emailInput.text.toString()
            // The store value is the app name and the version name joined by a space.
            report.store = "${context.getString(R.string.app_name)} ${MibevelServiceConfig.versionName}"

            // The loading dialog stays up until ReportBugCallback dismisses it on success or on
            // error.
            showLoadingDialog(null)
            DeviceService.getInstance().sendBugReport(report, ReportBugCallback(this))

        }
    }

    companion object {
        @JvmStatic
        fun sendReport(dialog: ReportBugDialog) = dialog.sendReport()
    }
}
