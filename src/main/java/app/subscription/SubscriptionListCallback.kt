/*
 * Forwards service errors and raw responses to the presentation layer's subscription list
 * callback. That callback is imported under another name because this class shares its simple
 * name, and a null listener ignores both.
 */
package app.subscription

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.subscription.presentation.list.SubscriptionListCallback as SubscriptionGroupsCallback

class SubscriptionListCallback constructor(listener: SubscriptionGroupsCallback?) : ServiceCallback {
    private val callback: JsonResponseCallback<*>? = listener

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        callback?.handleResponse(stringReturn)
    }
}
