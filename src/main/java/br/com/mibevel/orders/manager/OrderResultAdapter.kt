/*
 * Adapts CartService's OrderResultListener to an OrderFetchCallback, forwarding success and errors
 * to it; when the callback is null, both outcomes are dropped.
 */
package br.com.mibevel.orders.manager

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import app.order.pdf.OrderPdfOpener.OrderFetchCallback
import cart.service.OrderResultListener
import app.util.JsonResponseCallback

internal class OrderResultAdapter(
    callback: OrderFetchCallback?
) : OrderResultListener {

    private val callback: JsonResponseCallback<Order>? = callback

    override fun onSuccess(result: Order) {
        callback?.onSuccess(result)
    }

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }
}
