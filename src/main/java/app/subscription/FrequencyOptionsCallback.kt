/*
 * Adapts a FrequencyListCallback to ServiceCallback. Errors go to onError and the raw response
 * string goes to handleResponse; both are dropped when no listener was given.
 */
package app.subscription

import app.subscription.frequency.FrequencyListCallback
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

class FrequencyOptionsCallback constructor(listener: FrequencyListCallback?) : ServiceCallback {
    private val callback: JsonResponseCallback<*>? = listener

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        callback?.handleResponse(stringReturn)
    }
}
