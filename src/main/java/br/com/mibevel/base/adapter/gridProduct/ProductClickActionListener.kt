/*
 * A second click router. Kinds 0 to 10 each forward to one handler, and any other kind treats
 * target as a bottom-sheet menu item and argument as the dialog that shows it. As with the casts
 * in the other router, a kind paired with objects of the wrong type throws only when clicked.
 * Kinds 3 and 4 both end in onSuggestionSelected: kind 3 passes a ready string, and kind 4 passes
 * the name of a SearchAutoComplete.
 */
package br.com.mibevel.base.adapter.gridProduct

import android.content.Context
import android.view.View
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.search.presentation.search.SearchSuggestionListener
import br.com.mibevel.checkout.presentation.address.AddressPagerAdapter
import br.com.mibevel.checkout.presentation.address.CheckoutAddressSellerFreightGroupAdapter
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.client.presentation.address.ClientAddressActivity
import br.com.mibevel.orders.presentation.list.OrderListAdapter
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchAutoComplete
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.list.SubscriptionListAdapter
import br.com.mibevel.utils.ui.dialog.BottomSheetMenuDialog
import br.com.mibevel.utils.ui.dialog.MibevelDialog

// Routes a click to the handler chosen by kind, passing target and argument
class ProductClickActionListener(
	val kind: Int,
	val target: Any?,
	val argument: Any?
) : View.OnClickListener {

	override fun onClick(view: View) {
		when (kind) {
			0 ->
				ProductColumLayout.onMoreButtonsClick(target as ProductColumLayout, argument as Context)

			// This is the only kind that uses the clicked view. Here target holds the product and
			// argument holds the activity.
			1 ->
				ProductActivity.onSharedClick(target as Product, argument as ProductActivity, view)

			2 ->
				SearchResultActivity.switchToGridLayout(target as SearchResultActivity, argument as SearchCriteria)

			3 ->
				(target as SearchSuggestionListener).onSuggestionSelected(argument as String)

			4 ->
				(target as SearchSuggestionListener).onSuggestionSelected((argument as SearchAutoComplete).name)

			5 ->
				AddressPagerAdapter.notifyAddressSelected(target as AddressPagerAdapter, argument as ClientAddress)

			6 ->
				(target as CheckoutAddressSellerFreightGroupAdapter.FreightSelectionListener).onFreightEdited(
					argument as FreightBySellerV2
				)

			// As in kind 1, the data object is in target and the activity is in argument.
			7 ->
				DigitalsPaymentActivity.loadWarnWebView(target as Order, argument as DigitalsPaymentActivity)

			// The dialog is closed first, and then the address activity runs its back handling as
			// if the back key had been pressed.
			8 -> {
				(target as MibevelDialog).dismiss()
				(argument as ClientAddressActivity).onBackPressed()
			}

			9 ->
				OrderListAdapter.copyOrderId(target as OrderListAdapter, argument as Order)

			10 ->
				SubscriptionListAdapter.forwardItemSelected(target as SubscriptionListAdapter, argument as DTOSubscriptionGroup)

			else -> {
				val item = target as BottomSheetMenuDialog.MenuItem
				val dialog = argument as BottomSheetMenuDialog
				// A null listener just closes the dialog; otherwise the listener runs while the
				// dialog is still showing, and the dismiss follows.
				item.listener?.invoke()
				dialog.dismiss()
			}
		}
	}
}
