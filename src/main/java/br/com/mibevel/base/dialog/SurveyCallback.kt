/*
 * Closes the survey dialog once the survey request finishes, whether the service returns a message
 * or an error.
 */
package br.com.mibevel.base.dialog

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.ReturnMessage
import app.device.ReturnMessageCallback

class SurveyCallback(dialog: SurveyDialog) : ReturnMessageCallback {

    private val dialog: SurveyDialog = dialog

    override fun returnMessage(result: ReturnMessage) {
        dialog.dismiss()
    }

    override fun returnError(error: MibevelError) {
        dialog.dismiss()
    }
}
