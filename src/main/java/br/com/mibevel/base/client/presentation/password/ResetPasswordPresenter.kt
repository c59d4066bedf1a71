/*
 * Sends a password reset request for an e-mail address and reports the outcome to a
 * PasswordResetView. The loading dialog is shown before the call and dismissed first in both
 * callbacks, before any message or success dialog appears.
 */
package br.com.mibevel.base.client.presentation.password

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.LoginBody
import br.com.mibevel.provider.model.MibevelError
import mibevel.client.api.ClientService

class ResetPasswordPresenter(private val view: PasswordResetView) {
    fun requestPasswordReset(email: String) {
        view.showLoadingDialog(null)
        // The address goes out in a fresh LoginBody with only email set, and the callback is told
        // to read the response as a String.
        ClientService.getInstance().sendPinWithCallback(LoginBody().apply { this.email = email }, object : JsonResponseCallback<String>(String::class.java) {
            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                // An error with an HTTP code above zero and a non-empty message shows that text as
                // is; every other error, such as code 0 or a missing message, is passed whole to
                // showError.
                if (error.httpCode > 0 && !error.message.isNullOrEmpty()) {
                    view.showMessage(error.message)
                } else {
                    view.showError(error)
                }
            }

            override fun onSuccess(value: String) {
                view.dismissLoadingDialog()
                view.showPasswordSent()
            }
        })
    }
}
