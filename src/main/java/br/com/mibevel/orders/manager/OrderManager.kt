/*
 * Submits an order: submitOrder asks CartService to generate a bank slip and routes the outcome
 * back through an OrderResultAdapter that wraps the caller's callback.
 */
package br.com.mibevel.orders.manager

import android.content.Context
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.MibevelApplication
import app.order.pdf.OrderPdfOpener.OrderFetchCallback
import cart.service.CartService

object OrderManager {
    const val DEFAULT_INDEX = 0

    private val context: Context by lazy { MibevelApplication.getInstance() as Context }

    fun submitOrder(
        order: Order,
        callback: OrderFetchCallback?
    ) {
        CartService.getInstance().generateBankSlip(
            order,
            OrderResultAdapter(callback))
    }
}
