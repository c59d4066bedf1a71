/*
 * Connects the store-selection screen to the repository singleton. loadPostalCode fetches ranges
 * for a typed code and routes by store count, and selectPostalCode checks the cart before asking
 * the repository to select a store. Each method opens the loading dialog first and dismisses it on
 * every branch, errors included. Results return only through SellerWhiteLabelView calls.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel

import android.util.Log

import app.model.postalcode.PostalCodeRange
import app.model.postalcode.ResponseMessageModel
import app.model.postalcode.StoreModel
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.provider.model.MibevelError

class SellerWhiteLabelPresenter(private val view: SellerWhiteLabelView) {

    private var repository: SellerWhiteLabelRepository = SellerWhiteLabelRepository.instance

    fun loadPostalCode(postalCode: String) {
        view.showLoadingDialog(null)

        this.repository.fetchPostalCodeRanges(postalCode, object : JsonResponseCallback<PostalCodeRange>(PostalCodeRange::class.java) {
            override fun onSuccess(response: PostalCodeRange) {
                response as PostalCodeRange?
                val listStores = !response?.storeList.isNullOrEmpty()

                if (listStores) {
                    view.dismissLoadingDialog()

                    // With three stores the details list opens and the method returns; with
                    // exactly one it falls through to showSellerSelected.
                    if (response?.storeList?.size!! > 1) {
                        view.showSellerDetails(response)
                        return
                    }

                } else {
                    view.dismissLoadingDialog()
                    // With no stores, the typed code is copied onto the response before
                    // showSellerSelected receives it.
                    response!!.postalCode = postalCode
                }
                view.showSellerSelected(response)
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                // The failure is logged and shown to the user.
                Log.i("Error Swl", "Error get postal code:" + error.message)
                view.showError(error.message ?: "")
            }
        })
    }

    fun selectPostalCode(selectedPostalCode: String, confirmEnabled: Boolean, ignoreCart: Boolean) {
        view.showLoadingDialog(null)
        // A cart of two items with ignoreCart false stops here and shows the conflict dialog;
        // ignoreCart true lets the request go out whatever the count.
        if (CartManager.countItems(CartManager.getCart()) > 0 && !ignoreCart) {
            view.dismissLoadingDialog()
            view.setConfirmEnabled(confirmEnabled)
            return
        }

        // This same instance, passed to the request, is what gets saved on success.
        val selectdStoreModel = StoreModel()
        this.repository.selectStoreForPostalCode(selectedPostalCode, selectdStoreModel, object : JsonResponseCallback<ResponseMessageModel>(ResponseMessageModel::class.java){
            override fun onSuccess(response: ResponseMessageModel) {

                response as ResponseMessageModel
                if (response.responseMessage == ResponsePostalCode.VALID) {
                    repository.saveStore(selectdStoreModel)
                    // confirmEnabled true clears the default store; false makes the new store the
                    // default.
                    if (confirmEnabled) repository.clearDefaultStore() else repository.saveDefaultStore(selectdStoreModel)
                    view.openHome()
                } else {
                    // Any message other than VALID is reported with empty text.
                    view.showError("")
                }
                view.dismissLoadingDialog()
            }

            override fun onError(error: MibevelError) {
                view.showError(error.message ?: "")
                view.dismissLoadingDialog()
            }
        })
    }

    fun notifyNoPostalCode() {
        // Nothing happens when an interval postal code is already stored.
        if (this.repository.getIntervalPostalCode() == null) {
            view.showEmptyState()
        }
    }


}
