/*
 * Implements AlbumManager as a singleton that builds album URLs from the configured base URL and
 * sends GET requests through Service. A ServiceCallback adapter for each request passes errors to
 * onError and the raw response string to handleResponse. When the caller's callback is null, both
 * results are dropped.
 */
package album.service

import album.model.AlbumItem
import app.util.JsonResponseCallback
import album.model.AlbumResult
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig

internal object AlbumServiceManager : AlbumManager {
    override fun fetchEventAlbum(eventId: Int, page: Int, callback: JsonResponseCallback<AlbumItem>?) {
        val url = MibevelServiceConfig.url + "/eventalbum/$eventId?page=$page"
        Service.get(url, AlbumCallbackAdapter(callback))
    }

    override fun fetchCovers(callback: JsonResponseCallback<AlbumResult>?) {
        // Cover requests always ask for type 1 and page 1, and the method takes no paging
        // argument.
        val url = MibevelServiceConfig.url + "/eventalbums?type=1&page=1"
        Service.get(url, CoverCallback(callback))
    }

    class AlbumCallbackAdapter(private val callback: JsonResponseCallback<AlbumItem>?) : ServiceCallback {
        override fun returnError(error: MibevelError) {
            callback?.onError(error)
        }

        override fun returnSuccess(stringReturn: String) {
            callback?.handleResponse(stringReturn)
        }
    }
}
