package album.service

import br.com.mibevel.album.lookbook.presentation.cover.CoverPresenter
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

/**
 * Passes the raw response string on unparsed. A null callback discards every result.
 */
class CoverCallback(private val callback: CoverPresenter.CoversCallback?) : ServiceCallback {

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        callback?.handleResponse(stringReturn)
    }
}
