/*
 * listener and item are untyped, and each branch casts both to the exact pair it expects before
 * calling its handler. The id, listener and item must therefore be chosen together at
 * construction. A mismatched pair is not caught when the listener is built; it throws only when
 * the click happens.
 */
package br.com.mibevel.base.adapter

import android.content.Context
import android.view.View
import br.com.mibevel.base.adapter.gridProduct.ProductListLayout
import br.com.mibevel.base.controller.ShoppingListController
import br.com.mibevel.base.search.presentation.result.SearchResultFilterAdapter
import br.com.mibevel.base.search.presentation.search.SearchAdapter
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.checkout.presentation.address.CheckoutAddressSellerFreightGroupAdapter
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentFragment
import br.com.mibevel.checkout.presentation.promissoryCredit.PromissoryPaymentActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected.DetailPostalCodeActivity
import br.com.mibevel.orders.presentation.list.OrderListAdapter
import br.com.mibevel.provider.model.FacetItem
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.RadioSelectionDialog
import app.checkout.PaymentMethodGroup

/**
 * Shared click listener that forwards the click to one of several handlers, selected by [id].
 */
class SwitchClickListener(val id: Int,
                          val listener: Any,
                          val item: Any?) : View.OnClickListener {

    /**
     * v is nullable and only branch 3 passes it on; every other branch ignores the clicked view.
     */
    override fun onClick(v: View?) {
        // A bare `listener as T` statement smart-casts the variable for the following lines, so
        // each branch needs its two casts before the call. An id outside 0 to 13 always lands in
        // the RadioSelectionDialog branch.
        when (id) {
            0 -> {
                listener as CheckoutResumeProductsBySellerAdapter.SellerListener
                item as FreightBySellerV2
                listener.onSellerProductsClick(item)
            }
            1 -> {
                listener as GridProductVitrineAdapter
                item as GridProductVitrineAdapter.ViewHolder
                item.onProductSelected(listener)
            }
            2 -> {
                listener as ProductListLayout
                item as Context
                ProductListLayout.onAddProductClick(listener, item)
            }
            3 -> {
                listener as MibevelDialog
                item as Context
                ShoppingListController.openLoginFromDialog(listener, item, v)
            }
            4 -> {
                listener as SearchResultFilterAdapter
                item as FacetItem
                SearchResultFilterAdapter.dispatchItemClick(listener, item)
            }
            5 -> {
                listener as SearchAdapter.SimpleProductHolder
                item as Product
                SearchAdapter.SimpleProductHolder.onProductClick(listener, item)
            }
            6 -> {
                listener as CorporateProfileFieldsView
                item as Context
                CorporateProfileFieldsView.toggleCompanyContainer(listener, item)
            }
            7 -> {
                listener as CheckoutAddressSellerFreightGroupAdapter.FreightSelectionListener
                item as FreightBySellerV2
                listener.onFreightSelected(item)
            }
            8 -> {
                // In branches 8 and 12 the roles swap: listener holds the data object and item
                // holds the screen that handles it.
                listener as Order
                item as DigitalsPaymentActivity
                DigitalsPaymentActivity.loadExpiryWebView(listener, item)
            }
            9 -> {
                listener as CheckoutPaymentFragment
                item as String
                CheckoutPaymentFragment.showRealNameDialog(listener, item)
            }
            10 -> {
                listener as MibevelDialog
                item as CheckoutPaymentFragment
                CheckoutPaymentFragment.onConfirmValue(listener, item)
            }
            11 -> {
                // Only this branch accepts a null item, through its nullable cast; the other item
                // casts are to non-null types and throw on null.
                listener as PromissoryPaymentActivity
                item as PaymentMethodGroup?
                PromissoryPaymentActivity.submitPromissoryPayment(listener, item)
            }
            12 -> {
                listener as ResponsePostalCode
                item as DetailPostalCodeActivity
                DetailPostalCodeActivity.onPostalCodeSelectionChecked(listener, item)
            }

            13 -> {
                listener as OrderListAdapter
                item as Order
                OrderListAdapter.onOrderDetails(listener, item)
            }
            else -> {
                // Example: SwitchClickListener(42, dialog, view) reaches here because 42 matches
                // no case, so dialog must be a RadioSelectionDialog and view a View.
                listener as RadioSelectionDialog
                item as View
                RadioSelectionDialog.onConfirmClicked(listener, item)
            }
        }
    }

}
