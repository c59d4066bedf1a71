/*
 * Forwards the result of a place-autocomplete request made by getAddressPredictions to the
 * presenter's view, hiding the loading dialog first on success and on error, and leaves
 * isRequestRunning untouched.
 */
package br.com.mibevel.client.presentation.address

import br.com.mibevel.provider.model.AddressPredictions
import br.com.mibevel.provider.model.MibevelError

internal class AddressPredictionsCallback(private val presenter: ClientAddressPresenter) : mibevel.client.api.AddressPredictionsCallback {
    override fun onPredictionsLoaded(result: AddressPredictions) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showPredictions(result)
    }

    override fun returnError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
    }
}
