package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import callback.ClientDataListener
import analytics.AnalyticsHub
import com.google.gson.Gson

/**
 * On success, returns the client as JSON under "client" with RESULT_OK, then finishes. On error,
 * the screen stays open and shows a toast.
 */
class ConfirmClientCallback(private val activity: ConfirmClientActivity): ClientDataListener {

	override fun onClientDataLoaded(clientData: ClientData) {
		activity.dismissLoadingDialog()
		val result = Intent()
		// Identification runs only with an email, and missing names are sent as empty strings.
		if (clientData.email != null) {
			AnalyticsHub.identify(clientData.email!!, (clientData.firstName ?: ""), (clientData.lastName ?: ""))
		}

		result.putExtra("client", Gson().toJson(clientData))
		activity.setResult(Activity.RESULT_OK, result)
		activity.finish()
	}

	override fun returnError(error: MibevelError) {
		activity.dismissLoadingDialog()
		Toast.makeText(activity.applicationContext, error.message ?: ConfirmClientActivity.getActivityContext(activity).getString(2131886664), Toast.LENGTH_LONG).show()
	}
}
