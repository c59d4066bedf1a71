/*
 * Routes a click to one of fifteen actions chosen by selector, each casting target and payload to
 * the types that branch expects; values from 14 up, and negatives, all take the final branch that
 * confirms a sales-channel exit. Most branches forward to a handler on a screen, adapter, dialog
 * or holder, while selectors 5, 8 and 11 run their steps inline. Because the casts run only on
 * click, a selector paired with the wrong objects fails at that moment with ClassCastException.
 */
package br.com.mibevel.base.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import br.com.mibevel.base.CartActivity
import br.com.mibevel.base.adapter.gridProduct.ProductColumLayout
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.search.presentation.search.SearchSuggestionListener
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.address.freight.CheckoutAddressSelectFreightAdapter
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.PixAnotherMobileActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected.DetailPostalCodeActivity
import br.com.mibevel.client.presentation.address.ClientAddressChileActivity
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.presentation.FavoriteAdapter
import br.com.mibevel.orders.presentation.list.OrderListAdapter
import br.com.mibevel.provider.model.Banner
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchAutoComplete
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.saleschannel.utils.presentation.exit.ConfirmExitSalesChannelDialog
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.checkout.FreightOptionViewModel
import app.redirect.ModuleRedirect

class MultiClickListener(val selector: Int, val target: Any, val payload: Any) : View.OnClickListener {


    override fun onClick(view: View?) {
        when(selector) {
            0 -> AdapterBannerHorizontalCircle.openRedirect(target as Banner, payload as AdapterBannerHorizontalCircle)
            // The holder is both the receiver and the first argument of onProductDetailClick.
            1 -> (target as GridProductVitrineAdapter.ViewHolder).onProductDetailClick(target, payload as GridProductVitrineAdapter)
            2 -> ProductColumLayout.onAddProductClick(target as ProductColumLayout, payload as Context)
            3 -> SearchResultActivity.switchToColumnLayout(target as SearchResultActivity, payload as SearchCriteria)
            // Only the suggestion's name reaches the search listener, not the whole suggestion.
            4 -> (target as SearchSuggestionListener).onSearchSubmitted((payload as SearchAutoComplete).name)
            5 -> {
                val dialog = target as MibevelDialog
                val fragment = payload as CheckoutAddressFragment
                // The dialog is dismissed first, then the login module is opened from the
                // fragment's host activity; requireActivity throws IllegalStateException if the
                // fragment is no longer attached.
                dialog.dismiss()
                val activity = fragment.requireActivity()
                ModuleRedirect.openModule(activity, ModuleName.LOGIN, 337, null)
            }
            6 -> CheckoutAddressSelectFreightAdapter.selectFreight(target as CheckoutAddressSelectFreightAdapter, payload as FreightOptionViewModel)
            7 -> DigitalsPaymentActivity.loadPixWebView(target as Order, payload as DigitalsPaymentActivity)
            8 -> {
                val activity = target as PixAnotherMobileActivity
                val context = payload as Context
                // The Pix screen finishes before the cart starts, and the cart is launched from
                // the passed context rather than from the finishing activity.
                activity.finish()
                // Reopens the cart asking it to reload
                val intent = Intent(context, CartActivity::class.java)
                intent.putExtra("RELOAD_CART", 1)
                ContextCompat.startActivity(context, intent, null)
            }
            // Selectors 9 and 10 pass the dialog first and the screen second to the screen's
            // static handler.
            9 -> DetailPostalCodeActivity.onErrorDialogRetry(target as MibevelDialog, payload as DetailPostalCodeActivity)
            10 -> ClientAddressChileActivity.confirmAddressSave(target as MibevelDialog, payload as ClientAddressChileActivity)
            11 -> {
                val dialog = target as MibevelDialog
                val activity = payload as ClientAddressEcuadorActivity
                // After the dialog closes, the Ecuador address screen is left through
                // onBackPressed, so the same back handling as the system button applies.
                dialog.dismiss()
                activity.onBackPressed()
            }
            12 -> FavoriteAdapter.FavoriteHolder.onProductClicked(target as FavoriteAdapter.FavoriteHolder, payload as Product)
            13 -> OrderListAdapter.onPrintInvoice(target as OrderListAdapter, payload as Order)
            else -> ConfirmExitSalesChannelDialog.onConfirmExit(target as ConfirmExitSalesChannelDialog, payload as Context)
        }
    }
}
