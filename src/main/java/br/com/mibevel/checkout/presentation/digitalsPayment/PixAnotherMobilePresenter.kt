/*
 * Keeps the order being paid and turns payment-status responses into view calls. startPolling
 * checks that the order has payment authorizations, stores it, starts the view's countdown and
 * runs a StatusPoller on a background thread through doAsync. The poller sends callback to
 * CartService, and the callback routes a status containing "finished" or "failed" to the view.
 * isProcessing is shared with the poller loop.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment

import br.com.mibevel.provider.model.AppPayLoad
import br.com.mibevel.provider.model.DigitalPaymentStatus
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order

import cart.service.PaymentStatusListener
import org.jetbrains.anko.doAsync

class PixAnotherMobilePresenter(val view: DigitalsPaymentView) {
    var order: Order? = null
        private set
    /**
     * Volatile because the poller loop reads it on a background thread.
     */
    @Volatile
    var isProcessing = false

    fun startPolling(appPayLoad: AppPayLoad?, timeRemaining: Long, order: Order?) {
        // Without payment authorizations there is nothing to poll
        if (order?.paymentAuthorizationAppCollection.isNullOrEmpty()) {
            view.finishPayment()
            return
        }
        this.order = order
        view.setTimeout(timeRemaining)
        doAsync(task = StatusPoller(
            presenter = this,
            transactionId = appPayLoad?.transactionId,
            paymentId = appPayLoad?.paymentId
        ))
    }

    val callback = object : PaymentStatusListener {
        override fun onSuccess(status: DigitalPaymentStatus) {
            // A null or empty status is ignored; "finished" is checked first and case-sensitively,
            // so a status containing both words counts as success, and any other status changes
            // nothing.
            val stat = status.status ?: ""
            if (stat.isEmpty()) return
            when {
                stat.contains("finished", false) -> {
                    isProcessing = true
                    view.showOrderSuccess(order)
                }
                stat.contains("failed", false) -> {
                    isProcessing = true
                    view.showLoading()
                }
            }
        }

        override fun returnError(error: MibevelError) {
            // Clears the flag so the poller's loop condition can hold again.
            isProcessing = false
        }
    }
}
