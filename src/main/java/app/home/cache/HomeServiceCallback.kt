/*
 * Adapts ServiceCallback to HomeCacheCallback: raw response strings go to handleResponse for
 * parsing, and errors go to onError. A null callback drops both.
 */
package app.home.cache

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

class HomeServiceCallback(
        private val callback: HomeCacheCallback?
) : ServiceCallback {
    override fun returnError(error: MibevelError) {
        callback?.let { callback?.onError(error) }
    }

    override fun returnSuccess(stringReturn: String) {
        callback?.let { callback?.handleResponse(stringReturn) }
    }
}
