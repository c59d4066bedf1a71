/*
 * Handles the result of the request to remove the session location. An error is shown in the
 * presenter's view. On success, the locally stored postal code is deleted first, and then the view
 * is told to show its empty state.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.utils.base.ClientUtils

class PostalCodeResetCallback(private val presenter: PostalCodeResetPresenter) : ServiceCallback {
    override fun returnError(error: MibevelError) {
        presenter.view.showPostalCodeError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        ClientUtils.deletePostalCode()
        presenter.view.showEmptyList()
    }
}
