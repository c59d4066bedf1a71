package br.com.mibevel.client.presentation.address

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

internal class CartTokenCallback(private val presenter: ClientAddressPresenter) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(result: Cart) {
        // Only success reports that addresses changed.
        presenter.externalApis.value.onAddressesChanged()
        presenter.view.dismissLoadingDialog()
        presenter.view.closeWithOk()
    }

    override fun onError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
        // The screen closes on error too, so the flow continues even when adding the client to the
        // cart fails.
        presenter.view.closeWithOk()
    }

}
