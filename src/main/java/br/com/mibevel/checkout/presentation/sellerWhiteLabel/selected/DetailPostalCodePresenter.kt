/*
 * Checks and sends a store selection for a postal code, then reports the outcome to the view. A
 * cart check runs first and may stop the request. Otherwise the repository callback saves or
 * clears store state before telling the view.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.provider.model.MibevelError
import app.model.postalcode.ResponseMessageModel
import app.model.postalcode.StoreModel
import app.util.JsonResponseCallback

class DetailPostalCodePresenter(
        private val view: SellerWhiteLabelSelectedView
) {
    private val repository = SellerWhiteLabelRepository

    fun showSelectedSeller() {
        view.showSelectedSeller()
    }


    fun selectPostalCode(selectedPostalCode: String, store: StoreModel?, isNext: Boolean, isValidation: Boolean) {
        // With isNext set, a cart holding items and a store whose idSw differs from the saved
        // store's, nothing is sent. Example: two items, idSw A against saved B shows the dialog;
        // two null ids compare equal and pass.
        if (isNext && CartManager.countItems(CartManager.getCart()) > 0 && store?.idSw != repository.getSavedStore()?.idSw) {
            view.showEmptySelection()
            return
        }

        repository.selectStoreForPostalCode(selectedPostalCode, store, object : JsonResponseCallback<ResponseMessageModel>(ResponseMessageModel::class.java) {
            override fun onSuccess(response: ResponseMessageModel) {
                if (response.responseMessage == ResponsePostalCode.VALID) {
                    repository.saveStore(store)

                    // isValidation decides whether this store also becomes the default or the
                    // default is cleared.
                    if (isValidation) repository.saveDefaultStore(store) else repository.clearDefaultStore()

                    view.clearSelection()
                } else {
                    // A reply other than VALID changes no store state.
                    view.showError("")
                }
            }

            override fun onError(error: MibevelError) {
                view.showError(error.message ?: "")
            }
        })
    }
}
