/*
 * Follows up a registration request from RegisterClientChileActivity. On success it dismisses the
 * loading dialog, sends the client to analytics and starts ConfirmClientActivity for a result,
 * carrying the client in the "clientData" extra. On failure it dismisses the dialog and hands the
 * error to the activity's showError.
 */
package br.com.mibevel.base

import android.content.Intent
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import mibevel.client.api.ClientDataCallback
import ui.IntentExtras
import analytics.AnalyticsHub

class RegisterClientChileCallback(private val activity: RegisterClientChileActivity): ClientDataCallback {

	override fun onClientDataLoaded(clientData: ClientData) {
		activity.dismissLoadingDialog()
		AnalyticsHub.trackClientUpdated(clientData)

		val intent = Intent(activity.applicationContext, ConfirmClientActivity::class.java)
		IntentExtras.put(intent, "clientData", clientData)
		// The result comes back to this activity's onActivityResult with request code 93.
		activity.startActivityForResult(intent, 93)
	}

	override fun returnError(error: MibevelError) {
		activity.dismissLoadingDialog()
		activity.showError(error)
	}
}
