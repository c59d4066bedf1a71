/*
 * Adapts a raw ServiceCallback reply into a JsonResponseCallback<Cart>. Errors pass through
 * unchanged. A successful body is parsed with CartService's Gson, stored with
 * CartManager.updateCart, then handed to the caller, which may be null.
 */
package br.com.mibevel.cart.manager

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

import app.util.JsonResponseCallback
import cart.service.CartService

class CartServiceCallback(private val callback: JsonResponseCallback<Cart>?) : ServiceCallback {
    override fun returnError(error: MibevelError) {
        callback?.onError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        val cart: Cart?

        try {
            cart = CartService.createGson().fromJson(stringReturn, Cart::class.java)
        } catch (e: Exception) {
            callback?.onError(MibevelError().apply { code = -3 })
            return
        }

        // Gson yields null for an empty body, so that case and a parse failure both report code
        // -3.
        if (cart == null) {
            callback?.onError(MibevelError().apply { code = -3 })
            return
        } else {
            CartManager.updateCart(cart)
            callback?.onSuccess(cart)
        }
    }
}
