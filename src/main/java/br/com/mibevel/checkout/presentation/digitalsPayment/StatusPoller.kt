/*
 * A function object that Anko doAsync runs on a background thread, requesting the payment status
 * every 10 seconds.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment

import android.util.Log

import cart.service.CartService

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class StatusPoller(
    private val presenter: PixAnotherMobilePresenter,
    private val transactionId: String?,
    private val paymentId: String?
    ) : (AnkoAsyncContext<PixAnotherMobilePresenter>) -> Unit {
    override fun invoke(crawler: AnkoAsyncContext<PixAnotherMobilePresenter>) {
        val lastTime = AtomicLong(0L)
        val isDelay = AtomicBoolean(true)
        // The first pass always runs because isDelay starts true; later passes continue only while
        // the remaining time copied on the UI thread is over 30000 ms and the presenter is not
        // processing, so 45000 continues and 25000 stops.
        while (isDelay.get() || (lastTime.get() > 30000L && !presenter.isProcessing)) {
            CartService.getInstance().fetchPaymentStatus(
                transactionId, paymentId, presenter.callback,
                presenter.order?.transparentCheckout?.sellerMerchantName, 21, presenter.order?.orderId
            )
            Log.i("PIX REQUEST STATUS", "Final Time: $lastTime")
            // Blocks only this background thread for 10000 ms between requests.
            Thread.sleep(1000*10)
            crawler.uiThread {
                lastTime.set(presenter.view.getRemainingTime())
                isDelay.set(false)
            }
        }
    }
}
