/*
 * Handles the reply to a postal-code lookup started by the presenter's searchPostalCode, updating
 * its view and clearing its isRequestRunning flag on success and on error, so a later search is
 * accepted again.
 */
package br.com.mibevel.client.presentation.address

import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.MibevelError
import mibevel.client.api.ClientAddressCallback

internal class AddressLookupCallback(private val presenter: ClientAddressPresenter, private val requestedPostalCode: String) : ClientAddressCallback {

    override fun onAddressLoaded(result: ClientAddress) {
        // An empty or missing postal code in the reply is replaced by the searched one before the
        // reply fills the form.
        if (result.postalCode == null || result.postalCode!!.isEmpty())
            result.postalCode = requestedPostalCode

        presenter.view.dismissLoadingDialog()
        presenter.view.fillAddress(result)

        if (result.city != null) {
            if (result.city!!.isEmpty()) {
                presenter.view.showAddressNotFound()
            }
        } else {
            presenter.view.showAddressNotFound()
        }

        presenter.isRequestRunning = false
    }

    override fun returnError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
        presenter.isRequestRunning = false
    }
}
