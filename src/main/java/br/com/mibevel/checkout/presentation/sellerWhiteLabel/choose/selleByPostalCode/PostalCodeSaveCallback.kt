/*
 * Handles the result of saving the session location. On error, the view shows the message. On
 * success, the view is called with a null loading argument, the postal code is stored locally with
 * null turned into an empty string, and the view is sent on to the sellers.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.utils.base.ClientUtils

class PostalCodeSaveCallback(private val presenter: SellerWhiteLabelPresenter, private val postalCode: String?) : ServiceCallback {
    override fun returnError(error: MibevelError) {
        presenter.view.showError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        presenter.view.showLoadingDialog(null)
        ClientUtils.savePostalCode(postalCode ?: "")
        presenter.view.showSellers()
    }
}
