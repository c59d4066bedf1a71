package appsflyer

import android.util.Log
import com.appsflyer.attribution.AppsFlyerRequestListener

/**
 * Logs the result of the launch request sent by the start(…) method.
 */
internal class LaunchRequestListener : AppsFlyerRequestListener {
    /**
     * The SDK error code and message are only logged; the launch is not retried.
     */
    override fun onError(integer: Int, message: String) {
        Log.d(
            "AppsFlyer LOG",
            "Launch failed to be sent:\n" +
                " Error code: " + integer + " \n"
                + " Error description: " + message
        )
    }

    override fun onSuccess() {
        Log.d("AppsFlyer LOG", "Launch sent successfully!")
    }
}
