/*
 * Behaves like CartSuccessCallback: a successful cart goes to CartManager.updateCart first, then
 * to the optional caller. Errors are forwarded unchanged.
 */
package br.com.mibevel.cart.manager

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

import app.util.JsonResponseCallback
import cart.service.CartCallback

class CartUpdateCallback(private val callback: JsonResponseCallback<Cart>?) : CartCallback {
    override fun onSuccess(result: Cart) {
        CartManager.updateCart(result)
        callback?.onSuccess(result)
    }

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }
}
