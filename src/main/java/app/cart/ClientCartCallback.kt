package app.cart

import android.util.Log
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartAddManager
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.utils.base.ClientUtils

/**
 * This callback is a wrapper for CartAddManager. After the wrapped call succeeds, the client token
 * is added to the cart when the cart has no client or a different one.
 *
 * The default parameters can be used, but is possible to pass all parameters in the constructor.
 */
class ClientCartCallback
/**
 * Constructor with all parameters.
 *
 * @param cartClientManager implementation of CartAddManager
 * @param clientData        a ClientData object, the token provided from this object will be added to the cart automatically.
 * @param callback          the callback to be used.
 * @param skipValidation    when true, the manager's client validation is skipped until the call finishes.
 */
@JvmOverloads constructor(
        private val cartClientManager: CartAddManager = CartManager.instance,
        private val clientData: ClientData? = ClientUtils.get(),
        private val callback: JsonResponseCallback<Cart>?,
        private val skipValidation: Boolean = true) : JsonResponseCallback<Cart>(Cart::class.java) {

    // With skipValidation, the manager's loading flag stays set for the whole call and is cleared
    // in both onSuccess and onError. Any new exit path must clear it too.
    init {

        if (this.skipValidation) {
            this.cartClientManager.setLoading(true)
        } else if (!CartManager.instance.getSuppressValidation()) {
            Log.e(ClientCartCallback::class.java.simpleName, "Will not skip client validation!")
        }

    }

    override fun onSuccess(result: Cart) {
        if (this.skipValidation) {
            this.cartClientManager.setLoading(false)
        }

        // If the cart has no client or a different token, addClient takes over with the wrapped
        // callback. The caller then gets that call's result instead of this cart. Otherwise, or
        // without clientData, the cart is passed straight through.
        val data = this.clientData
        if (data != null) {
            if (result.client == null || data.token != result.client.token) {
                val client = AddClient()
                client.token = data.token
                this.cartClientManager.addClient(client, this.callback)
            } else {
                if (this.callback != null) {
                    this.callback.onSuccess(result)
                }
            }
        } else if (this.callback != null) {
            this.callback.onSuccess(result)
        }
    }

    // Errors are forwarded as they are; no client is added.
    override fun onError(error: MibevelError) {
        if (this.skipValidation) {
            this.cartClientManager.setLoading(false)
        }

        if (this.callback != null) {
            this.callback.onError(error)
        }
    }
}
