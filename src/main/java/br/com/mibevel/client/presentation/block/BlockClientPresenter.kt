/*
 * Drives the unlock flow for a blocked client. showClient stores the client and asks ClientService
 * to send a PIN, using the client's token, email and password. clearForm sends that request again
 * and shows the reply. showMessage submits the entered PIN to the cart manager and, on success,
 * closes the view. Each request opens a loading dialog that both of its callbacks dismiss, and
 * errors go to the view's showError. showClient must run first, because loginClient reads the
 * lateinit client.
 */
package br.com.mibevel.client.presentation.block

import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.LoginBody
import br.com.mibevel.provider.model.MibevelError
import mibevel.client.api.ClientService

class BlockClientPresenter(view: BlockedClientActivity) : ClientBlockView {

    /**
     * The activity is kept only through ClientBlockEventView, the set of calls the callbacks below
     * make on it.
     */
    private val view: ClientBlockEventView = view

    /**
     * Set only by showClient, so calling clearForm before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var client: ClientData

    /**
     * showMessage is false on the first request from showClient and true from clearForm, so the
     * server's reply is shown only when the client asks for a resend.
     */
    private fun loginClient(showMessage: Boolean) {
        val body = LoginBody()
        body.token = client.token
        body.email = client.email
        body.password = client.password

        view.showLoadingDialog(null)
        ClientService.getInstance().sendPinWithCallback(
            body,
            object : JsonResponseCallback<String>(String::class.java) {
                override fun onSuccess(message: String) {
                    view.dismissLoadingDialog()

                    if (showMessage) view.showTitle(message)
                }

                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }
            }
        )
    }

    override fun clearForm() {
        loginClient(true)
    }

    override fun showClient(client: ClientData) {
        this.client = client
        loginClient(false)
    }

    override fun showMessage(code: String) {
        // This AddClient carries only the entered PIN; unlike the edit flow, no token is set on
        // it.
        val client = AddClient()
        client.pin = code
        view.showLoadingDialog(null)
        CartManager.instance.addClient(
            client,
            object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(cart: Cart) {
                view.dismissLoadingDialog()
                view.finishView()
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
            }
        })
    }
}
