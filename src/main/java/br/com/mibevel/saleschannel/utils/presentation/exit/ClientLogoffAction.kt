/*
 * Logs the client out, if needed, before running a continuation, as a function that takes the
 * callback to run afterwards. With a cart, it logs out when the cart has a client or the user is
 * logged in. Without a cart, it logs out only when the user is logged in. Logging out clears the
 * local session and asks CartManager to remove the client. The continuation runs on both success
 * and error, so callers always proceed. The optional next wrapper lets another step be chained
 * before after runs.
 */
package br.com.mibevel.saleschannel.utils.presentation.exit

import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.base.ClientUtils

internal class ClientLogoffAction(
    private val next: ((() -> Unit) -> Unit)? = null
) : ((() -> Unit) -> Unit) {
    override fun invoke(after: () -> Unit) {

        // With no chained step, the continuation is called directly.
        val next = next ?: {
            it()
        }

        val cm = CartManager
        cm.getCart()?.let {
            if (it.client != null || ClientUtils.isLogged()) {
                ClientUtils.logout()
                cm.removeClient(object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(data: Cart) {
                        // The client token is cleared only when removal succeeds, so the error
                        // path goes on with the token still set.
                        MibevelServiceConfig.clientToken = null
                        next(after)
                    }

                    override fun onError(error: MibevelError) {
                        next(after)
                    }
                })
            } else {
                next(after)
            }
        } ?: run {
            if (ClientUtils.isLogged()) {
                ClientUtils.logout()
                cm.removeClient(object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(data: Cart) {
                        MibevelServiceConfig.clientToken = null
                        next(after)
                    }

                    override fun onError(error: MibevelError) {
                        next(after)
                    }

                })
            } else {
                next(after)
            }
        }

    }
}
