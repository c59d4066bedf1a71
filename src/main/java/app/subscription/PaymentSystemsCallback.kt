/*
 * Passes service errors and unparsed response strings on to a PaymentListCallback, and does
 * nothing when the callback is null.
 */
package app.subscription

import app.subscription.payment.SubscriptionPaymentPresenter.PaymentListCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

class PaymentSystemsCallback constructor(private val callback: PaymentListCallback?) : ServiceCallback {
    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        callback?.handleResponse(stringReturn)
    }
}
