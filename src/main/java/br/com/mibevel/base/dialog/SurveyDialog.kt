/*
 * Builds a survey answer from the device model, the installed app's version name and the OS
 * release. It sends the answer to the device service with a SurveyCallback that dismisses this
 * dialog.
 */
package br.com.mibevel.base.dialog

import android.os.Build
import br.com.mibevel.provider.model.SurveyAnswer
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.device.DeviceService

class SurveyDialog protected constructor() : MibevelDialog(null) {

    companion object {
        @JvmStatic
        fun onNegativeClick(dialog: SurveyDialog) = dialog.onNegativeClick()
    }

    /**
     * Negative and positive clicks both send the same answer, and the static onNegativeClick
     * forwards to this method.
     */
    fun onNegativeClick() {
        sendSurveyAnswer()
    }

    fun onPositiveClick() {
        sendSurveyAnswer()
    }

    private fun sendSurveyAnswer() {
        val device = Build.DEVICE
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val os = Build.VERSION.RELEASE
        val answer = SurveyAnswer("", device, version, os)

        DeviceService.getInstance().sendSurvey(answer, SurveyCallback(this))
    }
}
