/*
 * Adapts JsonResponseCallback<Cart> to two optional no-argument lambdas; the parsed Cart and the
 * MibevelError are dropped, and a null lambda makes that outcome a no-op.
 */
package br.com.mibevel.base.utils

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import app.util.JsonResponseCallback

class CartResultCallback(
            val onSuccess: (() -> Unit)?,
            val onError: (() -> Unit)?): JsonResponseCallback<Cart>(Cart::class.java) {

    override fun onSuccess(cart: Cart) {

        onSuccess?.invoke()
    }

    override fun onError(error: MibevelError) {
        onError?.invoke()
    }
}
