/*
 * Adapts Service results for cover fetches. An error goes to the callback's onError and a success
 * string to handleResponse, and nothing is sent when the callback is null.
 */
package album.service

import album.model.AlbumResult
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

class CoverCallback(private val callback: JsonResponseCallback<AlbumResult>?) : ServiceCallback {

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        callback?.handleResponse(stringReturn)
    }
}
