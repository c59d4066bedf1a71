/*
 * Receives AppsFlyer attribution callbacks for the AppsFlyerTracker it is given. On conversion
 * data, it stores the af_dp value as the tracker's deep-link URI and opens it immediately only on
 * a first launch with an activity already registered; otherwise registerActivity opens it later.
 * The other callbacks only log.
 */
package appsflyer

import android.net.Uri
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import br.com.mibevel.redirect.utils.DeepLinkHandler

class ConversionDataListener internal constructor(private val tracker: AppsFlyerTracker) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(map: Map<String, Any>?) {
        // A missing "af_dp" key leaves the Uri null.
        val deepLinkUri = map?.get("af_dp")?.toString()?.let { Uri.parse(it) }
        tracker.deepLinkUri = deepLinkUri
        // Accepts is_first_launch as either a Boolean or a String through toString().toBoolean();
        // a missing key counts as false.
        val isFirstLaunch = map?.get("is_first_launch") ?: false
        val activity = tracker.activity
        if (activity != null && tracker.deepLinkUri != null && isFirstLaunch.toString().toBoolean()) {
            DeepLinkHandler.handleDeepLink(tracker.deepLinkUri!!, activity)
        }
    }

    override fun onConversionDataFail(s: String?) {
        s?.let { Log.d("AppsFlyer-Event-Fail", it) }
    }

    override fun onAppOpenAttribution(map: Map<String, String>?) {
        Log.d("AppsFlyer-Event-att", map.toString())
    }

    override fun onAttributionFailure(s: String?) {
        s?.let { Log.d("AppsFlyer-Event-failure", it) }
    }
}
