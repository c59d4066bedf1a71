/*
 * Adapts a ServiceCallback to a JsonResponseCallback, sending errors to onError and success
 * strings to handleResponse. With a null callback, both results are dropped.
 */
package app.service.callback

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

class ServiceResultForwarder(private val callback: JsonResponseCallback<*>?) : ServiceCallback {

  override fun returnError(error: MibevelError) {
    callback?.onError(error)
  }

  override fun returnSuccess(stringReturn: String) {
    callback?.handleResponse(stringReturn)
  }
}
