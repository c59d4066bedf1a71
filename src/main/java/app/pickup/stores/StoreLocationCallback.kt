/*
 * Adapts a ServiceCallback to a JsonResponseCallback: errors go to onError and raw success bodies
 * go to handleResponse, and a null delegate drops both silently.
 */
package app.pickup.stores

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.service.ServiceCallback

class StoreLocationCallback(private val delegate: JsonResponseCallback<List<StoreLocation>>?) : ServiceCallback {

    override fun returnError(error: MibevelError) {
        delegate?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        delegate?.handleResponse(stringReturn)
    }
}
