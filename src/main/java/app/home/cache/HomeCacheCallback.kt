/*
 * Saves each successfully parsed Home in Cache under cacheKey, then passes it to successCallback.
 * Errors go straight to errorCallback and are not cached.
 */
package app.home.cache

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.Cache

class HomeCacheCallback(
        private val cacheKey: String?,
        private val successCallback: JsonResponseCallback<Home>?,
        private val errorCallback: JsonResponseCallback<Home>?
) : JsonResponseCallback<Home>(Home::class.java) {

    private val shouldCache = true

    override fun onError(error: MibevelError) {
        errorCallback?.onError(error)
    }

    override fun onSuccess(stringReturn: Home) {
        val home = stringReturn
        if (shouldCache) {
            // Saving happens before successCallback runs, so the callback already sees the new
            // entry.
            Cache().saveHome(home, cacheKey)
        }
        successCallback?.onSuccess(home)
    }

}
