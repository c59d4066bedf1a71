/*
 * Passes the details of a place chosen through getPlaceDetails to the presenter's view, or shows
 * the error, hiding the loading dialog first in both cases.
 */
package br.com.mibevel.client.presentation.address

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.PlaceDetails

internal class PlaceDetailsCallback(private val presenter: ClientAddressPresenter) : mibevel.client.api.PlaceDetailsCallback {

    override fun onPlaceDetailsLoaded(result: PlaceDetails) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showPlaceDetails(result)
    }

    override fun returnError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
    }
}
