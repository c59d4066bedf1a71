package network

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File

/**
 * Preferences file of the network settings. An entry "HostOverride:<host>" = "<scheme>://<host>[:port]"
 * sends every request for that host to the other origin (e.g. a test server), path and query kept.
 */
const val NETWORK_PREFERENCES = "MibevelNetwork"
const val HOST_OVERRIDE_PREFIX = "HostOverride:"

/**
 * The app's Volley queue: a disk cache in the app's cache folder and an HTTP stack that applies
 * the host overrides of [NETWORK_PREFERENCES].
 */
fun newRequestQueue(context: Context): RequestQueue {
    val preferences = context.getSharedPreferences(NETWORK_PREFERENCES, Context.MODE_PRIVATE)
    val stack = HurlStack(HurlStack.UrlRewriter { url ->
        val uri = android.net.Uri.parse(url)
        val origin = preferences.getString(HOST_OVERRIDE_PREFIX + uri.host, null)
        if (origin.isNullOrEmpty()) url else origin + (uri.encodedPath ?: "") + (uri.encodedQuery?.let { "?$it" } ?: "")
    })
    val queue = RequestQueue(DiskBasedCache(File(context.cacheDir, "volley")), BasicNetwork(stack))
    queue.start()
    return queue
}
