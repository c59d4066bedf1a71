/*
 * Runs a digital payment from order placement to final status. When the incoming payload lacks a
 * paymentId or transactionId it places an order, and placeOrderCallback passes the outcome to
 * onOrderPlaced. That method either retries placement or reads the payload from the order, sets a
 * timeout by payment type and starts polling. A payload that already has both ids is shown at once
 * and polled directly. Polling runs on a doAsync thread and stops once statusCallback sets the
 * shared statusFinished flag or the view's remaining time runs low.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment

import android.util.Log
import analytics.AnalyticsHub
import androidx.core.content.ContextCompat
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.AppPayLoad
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.DigitalPaymentStatus
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.PlaceOrder
import br.com.mibevel.utils.ui.formatter.DateFormatter
import cart.service.CartService
import cart.service.OrderResultListener
import cart.service.PaymentStatusListener
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DigitalsPaymentPresenter(private val view: DigitalsPaymentView) {
    var order: Order? = null
        private set

    /**
     * Holds the latest polling task; each checkStatusPayment call replaces it, and
     * cancelStatusCheck acts only on that one.
     */
    private var statusCheckFuture: Future<Unit>? = null

    /**
     * This is set by startPayment before any placement or polling, and it drives the
     * statusCallback cancel rule, the onOrderPlaced timeouts and the status fetch.
     */
    private var paymentType: Int = -1

    @Volatile
    var statusFinished = false

    var appPayload : AppPayLoad? = null
        private set


    /**
     * On success the cart refresh is attempted but its failure is only logged. On error a null
     * order is passed so onOrderPlaced counts it as a failed attempt.
     */
    private val placeOrderCallback = object : OrderResultListener {
        override fun onSuccess(result: Order) {
            try {
                CartManager.instance.refreshCart(CartRefreshCallback(result))
            } catch (e: Exception) {
                Log.e("Error in D.P", "Fail to forceGetCart after PlaceOrder attempt: " + e.message)
            }

            order = result

            onOrderPlaced(result)
            view.dismissLoadingDialog()
        }

        override fun returnError(mibevelError: MibevelError) {
            onOrderPlaced(null)
            view.dismissLoadingDialog()

        }
    }

    /**
     * Trace with repeated failures: the start placement fails at 1 and retries to 2, fails again
     * and retries to 3, then fails and gives up, so there are at most three placements.
     */
    private var placeOrderAttempts = 1
    fun startPayment(appPayLoad : AppPayLoad?, timeout: Long, order: Order?, paymentType: Int) {
        this.paymentType = paymentType

        view.showLoadingDialog(null)

        // Polling needs both ids, so a missing one triggers a new placement whose result arrives
        // on the main executor.
        if (appPayLoad?.paymentId.isNullOrEmpty() || appPayLoad?.transactionId.isNullOrEmpty()) {
            val cartManager = CartManager.instance
            val cardController = CardController.getInstance()

            val placeOrder = PlaceOrder()
            placeOrder.cartId = (cartManager.getCartId())
            placeOrder.creditCards = (cardController.arrayCards)

            try {
                CartService.getInstance().placeOrder(placeOrder, placeOrderCallback, ContextCompat.getMainExecutor(view.context))
            } catch (e: Exception) {
                Log.e("Error in D.P", "Fail to PlaceOrder first attempt: " + e.message)
                onOrderPlaced(null)
            }

        } else {

            // The order is stored before polling because each fetch reads its merchant name and
            // orderId.
            this.order = order
            this.appPayload = appPayLoad

            view.showMessage(appPayLoad?.qrCodeBase64Image)
            view.loadUrl2(appPayLoad?.code)
            view.setTimeout(timeout)
            view.dismissLoadingDialog()

            checkStatusPayment(appPayLoad?.transactionId, appPayLoad?.paymentId)
        }
    }

    private val statusCallback = object : PaymentStatusListener{

        override fun onSuccess(result: DigitalPaymentStatus) {

            // A null or empty status is ignored, and the flag keeps its value.
            if (result.status.isNullOrEmpty()) return

            // These are substring checks: "finished" shows success and "failed" calls showLoading,
            // and both set the flag that ends the loop.
            if (result.status!!.contains("finished")){
                statusFinished = true
                view.showOrderSuccess(order)
            } else if (result.status.contains("failed")){
                statusFinished = true
                view.showLoading()
            }
            // Only type 21 cancels the polling task from here; other types stop through the loop
            // condition.
            if (paymentType == 21) cancelStatusCheck()
        }

        override fun returnError(mibevelError: MibevelError) {
            // An error clears the flag, so polling goes on.
            statusFinished = false
        }
    }

    private fun cancelStatusCheck() {
        statusCheckFuture!!.cancel(true)
    }
    fun checkStatusPayment(transactionId: String?, paymentId: String?) {
        // Null ids skip polling, but onOrderPlaced passes empty strings rather than null, and
        // those still poll.
        if (transactionId == null || paymentId == null) return

        statusCheckFuture = doAsync {
            val getTimeRemaining = AtomicLong(0)
            val firsTime = AtomicBoolean(true)
            // Polls every 10 seconds while more than 30 seconds remain and no final status arrived
            while (firsTime.get() || getTimeRemaining.get() > 30 * 1000 && !statusFinished) {

                // The result is delivered to statusCallback, and merchant name and orderId are
                // null when no order is stored.
                CartService.getInstance().fetchPaymentStatus(transactionId, paymentId, statusCallback, order?.transparentCheckout?.sellerMerchantName, paymentType, order?.orderId)

                Log.i("Digital Payment Status", "Final Time: $getTimeRemaining")

                Thread.sleep(10*1000)

                // The remaining time is read from the view on the UI thread, and the atomics pass
                // it and the first-pass flag back to the worker loop.
                uiThread {
                    getTimeRemaining.set(view.getRemainingTime())
                    firsTime.set(false)
                }
            }
        }
    }

    fun onOrderPlaced(order : Order?) {
        // A null order, or one without authorization entries, counts as a failed placement.
        if (order == null || order.paymentAuthorizationAppCollection.isNullOrEmpty()) {
            if (placeOrderAttempts > 2) {
                view.dismissLoadingDialog()
                view.finishPayment()
                placeOrderAttempts = 0
            } else {
                try {
                    val cartManager = CartManager.instance
                    val cardController = CardController.getInstance()

                    val placeOrder = PlaceOrder()
                    placeOrder.cartId = (cartManager.getCartId())
                    placeOrder.creditCards = (cardController.arrayCards)

                    CartService.getInstance().placeOrder(placeOrder, placeOrderCallback, ContextCompat.getMainExecutor(view.context))
                } catch (e: Exception) {
                    Log.e("Error in D.P", "Fail PlaceOrder attempt: " + e.message)
                }

                placeOrderAttempts++
            }
        } else {
            var duration : Long = 1
            var expiresAt : Date? = null

            var transactionId  = ""
            var paymentId  = ""

            // Each entry overwrites appPayload, the ids and the duration, and calls setTimeout, so
            // the last entry decides what is polled.
            order.paymentAuthorizationAppCollection.forEach { transactionWithPayload ->
                appPayload = transactionWithPayload?.appPayload
                transactionId = transactionWithPayload.appPayload.transactionId ?: ""
                paymentId = transactionWithPayload.appPayload.paymentId ?: ""

                // Durations are in milliseconds: types 24, 27 and 30 give 300000, 29 gives 600000,
                // and 32 to 35 give 1800000, each after showOrderFailure.
                duration = when(paymentType)  {
                    24, 27 -> {
                        view.showOrderFailure(order)
                        5 * 60 * 1000L
                    }
                    29 -> {
                        view.showOrderFailure(order)
                        10 * 60 * 1000L
                    }
                    30 -> {
                        view.showOrderFailure(order)
                        5 * 60 * 1000L
                    }
                    33, 34, 35, 32 -> {
                        view.showOrderFailure(order)
                        30 * 60 * 1000L
                    }
                    else -> {
                        expiresAt = transactionWithPayload.appPayload.expiresAt
                        view.showMessage(transactionWithPayload.appPayload.qrCodeBase64Image)
                        view.loadUrl2(transactionWithPayload.appPayload.code)

                        // This uses the largest unit value of the difference between expiresAt and
                        // now, or 1 without an expiry, multiplied by 10; for example a value of 3
                        // gives a timeout of 30.
                        val minutes = if (expiresAt != null) {
                                DateFormatter.TimeDifference(
                                    expiresAt!!, Calendar.getInstance().time).largestUnit.value
                        } else {
                            1L
                        }
                        minutes * 10
                    }
                }

                view.setTimeout(duration)

            }
            view.dismissLoadingDialog()
            // Polling starts only after the timeout has been set, using the ids from the last
            // entry.
            checkStatusPayment(transactionId, paymentId)
        }

    }

    /**
     * After a refresh, the new cart's id is copied into the order's cart, its available addresses
     * are reported, and that cart is stored in CartManager. An order without a cart changes
     * nothing.
     */
    private class CartRefreshCallback internal constructor(private val order: Order) : JsonResponseCallback<Cart>(
        Cart::class.java) {

        override fun onSuccess(response: Cart) {
            val cart = response as Cart
            val oldCart = order.cart
            if (oldCart != null) {
                AnalyticsHub.trackAddresses(cart.shipping.availableAddresses)
                oldCart.id = cart.id
                CartManager.instance.updateCart(oldCart)
            }
        }

        /**
         * A refresh error leaves the stored cart as it was.
         */
        override fun onError(error: MibevelError) {

        }
    }

}
