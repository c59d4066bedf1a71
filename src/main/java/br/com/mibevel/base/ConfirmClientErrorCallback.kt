package br.com.mibevel.base

import android.widget.Toast
import br.com.mibevel.provider.model.MibevelError
import mibevel.client.api.PinSentCallback

/**
 * Reports the outcome of a PIN-sending request to ConfirmClientActivity. Both paths dismiss the
 * loading dialog first. Success shows the returned text in a short toast, and failure shows the
 * error message, or a resource string when there is none, in a long toast.
 */
class ConfirmClientErrorCallback(private val activity: ConfirmClientActivity): PinSentCallback {

	override fun returnSuccess(result: String) {
		activity.dismissLoadingDialog()
		Toast.makeText(activity.applicationContext, result, Toast.LENGTH_SHORT).show()
	}

	override fun returnError(error: MibevelError) {
		activity.dismissLoadingDialog()
		Toast.makeText(activity.applicationContext, error.message ?: activity.context.getString(2131886664), Toast.LENGTH_LONG).show()
	}
}
