/*
 * Handles the outcome of a client-data request made for ConfirmClientActivity. Both paths first
 * dismiss the loading dialog. On success the screen closes and returns the client, serialized to
 * JSON, as its result. On failure the screen stays open and shows a long toast.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import mibevel.client.api.ClientDataCallback
import analytics.AnalyticsHub
import com.google.gson.Gson

class ConfirmClientCallback(private val activity: ConfirmClientActivity): ClientDataCallback {

	override fun onClientDataLoaded(clientData: ClientData) {
		activity.dismissLoadingDialog()
		val result = Intent()
		// The analytics identity call runs only when an email is present. The name is first and
		// last name joined by a space, with an empty string for a missing part, so first name "A"
		// and no last name give "A ".
		if (clientData.email != null) {
			AnalyticsHub.trackUserIdentified(clientData.token, clientData.email!!, (clientData.firstName ?: "") + " " + (clientData.lastName ?: ""))
		}

		// The whole ClientData goes into the "client" extra as Gson JSON. setResult must come
		// before finish for the result to reach the caller.
		result.putExtra("client", Gson().toJson(clientData))
		activity.setResult(Activity.RESULT_OK, result)
		activity.finish()
	}

	override fun returnError(error: MibevelError) {
		activity.dismissLoadingDialog()
		// Uses a string resource when the error has no message.
		Toast.makeText(activity.applicationContext, error.message ?: activity.context.getString(2131886664), Toast.LENGTH_LONG).show()
	}
}
