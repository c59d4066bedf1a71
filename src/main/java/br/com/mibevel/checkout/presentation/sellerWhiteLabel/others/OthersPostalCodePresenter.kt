/*
 * Decides whether a store choice for a postal code needs confirmation, then sends it through
 * SellerWhiteLabelRepository and reports back through the view. When a new choice would replace
 * the saved store while the cart holds items, the presenter calls view.showEmptyList instead of
 * making the request. Otherwise the loading dialog wraps the asynchronous call, whose callback
 * saves the store on VALID or shows an error.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.others

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.provider.model.MibevelError
import app.util.JsonResponseCallback
import app.model.postalcode.ResponseMessageModel
import app.model.postalcode.StoreModel

class OthersPostalCodePresenter(private val view: SellerWhiteLabelOthersView) {

    private val repository: SellerWhiteLabelRepository = SellerWhiteLabelRepository.instance

    fun submitPostalCode(
            selectedPostalCode: String,
            selectedStore: StoreModel?,
            isNew: Boolean
    ) {
        val view = this.view

        // Example: with isNew true, 2 cart items and a selected idSw unlike the saved store's, the
        // user is prompted. With 0 items or a matching idSw, the request goes ahead. A null
        // selection compared against a missing saved idSw counts as equal.
        if (isNew &&
                CartManager.countItems(CartManager.getCart()) > 0 &&
                selectedStore?.idSw != repository.getSavedStore()?.idSw) {
            view.showEmptyList()
        } else {
            view.showLoadingDialog(null)
            repository.selectStoreForPostalCode(
                    selectedPostalCode,
                    selectedStore,
                    object : JsonResponseCallback<ResponseMessageModel>(
                            ResponseMessageModel::class.java
                    ) {
                        override fun onSuccess(response: ResponseMessageModel) {
                            if (response.responseMessage == ResponsePostalCode.VALID) {
                                // On VALID the store is saved and the default store cleared before
                                // the view is told to finish.
                                repository.saveStore(selectedStore)
                                repository.clearDefaultStore()
                                view.dismissLoadingDialog()
                                view.hideLoading()
                            } else {
                                // The loading dialog is dismissed before showError in both failure
                                // paths.
                                view.dismissLoadingDialog()
                                view.showError("")
                            }
                        }

                        override fun onError(e: MibevelError) {
                            view.dismissLoadingDialog()
                            view.showError(e.message ?: "")
                        }
                    })
        }
    }
}
