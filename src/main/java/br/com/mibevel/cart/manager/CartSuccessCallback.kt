/*
 * Adapts a CartCallback to a JsonResponseCallback<Cart>. Each successful cart is stored through
 * CartManager.updateCart before the caller, which may be null, is told. Errors pass straight
 * through.
 */
package br.com.mibevel.cart.manager

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

import app.util.JsonResponseCallback
import cart.service.CartCallback

class CartSuccessCallback(private val callback: JsonResponseCallback<Cart>?) : CartCallback {
    override fun onSuccess(result: Cart) {
        CartManager.updateCart(result)
        callback?.onSuccess(result)
    }

    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

}
