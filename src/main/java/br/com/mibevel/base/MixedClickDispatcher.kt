/*
 * Maps a view click to one of 21 numbered actions, or a dialog-dismiss fallback, chosen by the
 * type integer given with a target stored as Any. onClick switches on type, casts the target and
 * either calls a helper on the target's class or acts inline. Inline actions show an information
 * dialog, open an external page, redirect to login or dismiss a dialog. The target's runtime class
 * must match the type, or the cast throws ClassCastException at click time.
 */
package br.com.mibevel.base

import android.content.Intent
import android.net.Uri
import android.view.View

import app.redirect.redirectForResult

import br.com.mibevel.base.adapter.gridProduct.ProductColumLayout
import br.com.mibevel.base.dialog.GiftCardDialog
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.widget.MibevelExpandableProductList
import br.com.mibevel.brandspage.presentation.brandspotlight.BrandSpotlightActivity
import br.com.mibevel.checkout.common.widget.CheckoutDateAndTimeSelectionView
import br.com.mibevel.checkout.presentation.address.seller.CheckoutAddressSelectFreightBySellerActivity
import br.com.mibevel.checkout.presentation.cashback.CheckoutCashbackActivity
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileEcuadorFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode.SellerWhiteLabelByPostalCodeActivity
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.orders.presentation.detail.OrderDetailAdapter
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.product.presentation.skulist.ProductSkuListActivity
import br.com.mibevel.splash.permission.presentation.dialog.PolicyDialogFragment
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.RadioSelectionDialog

/**
 * Shared click listener: [type] selects which action is run on [target].
 */
class MixedClickDispatcher(val target: Any, val type: Int) : View.OnClickListener {

    /**
     * The clicked view may be null; only types 18 and 20 pass it to their helpers.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Unlike ActivityClickDispatcher type 0, which calls reloadScreen, this type calls
                // retryInit on the same kind of target.
                InitializedScreen.retryInit(target as InitializedScreen)
            }
            1 -> {
                OfferingActivity.onAddClick(target as OfferingActivity)
            }
            2 -> {
                RegisterClientActivity.clearMaleAndFemale(target as RegisterClientActivity)
            }
            3 -> {
                RegisterClientChileActivity.submitForm(target as RegisterClientChileActivity)
            }
            4 -> {
                RegisterClientEcuadorActivity.clearMaleAndFemale(target as RegisterClientEcuadorActivity)
            }
            5 -> {
                ProductColumLayout.onBuyClick(target as ProductColumLayout)
            }
            6 -> {
                (target as GiftCardDialog).dismiss()
            }
            7 -> {
                SearchResultActivity.onOrderFabClick(target as SearchResultActivity)
            }
            8 -> {
                MibevelExpandableProductList.reloadProducts(target as MibevelExpandableProductList)
            }
            9 -> {
                BrandSpotlightActivity.loadBrands(target as BrandSpotlightActivity)
            }
            10 -> {
                CheckoutDateAndTimeSelectionView.onDateBlockClick(target as CheckoutDateAndTimeSelectionView)
            }
            11 -> {
                CheckoutAddressSelectFreightBySellerActivity.scrollToFreightOrFinish(
                    target as CheckoutAddressSelectFreightBySellerActivity
                )
            }
            // The integer literals are resource identifiers. The title and the button text take
            // IDs, while the message is first resolved to a string with getString.
            12 -> {
                // Shows the cashback information dialog
                val context = target as CheckoutCashbackActivity
                val dialog = MibevelDialog(context, MibevelDialog.Type.INFORMATION)
                dialog.setTitle(2131886867)
                val string = context.getString(2131886532)
                dialog.setMessageText(string)
                dialog.setPositiveButtonTextRes(2131886947)
                // A new dialog is built and shown on every click, and this code keeps no reference
                // to it afterwards.
                dialog.show()
            }
            // This uses the same LOGIN redirect and request code 4326 as ActivityClickDispatcher
            // type 16 does for the non-Ecuador profile fragment.
            13 -> {
                (target as CheckoutProfileEcuadorFragment).requireActivity()
                    .redirectForResult(ModuleName.LOGIN, 4326, null)
            }
            14 -> {
                CheckoutProfileFragment.showEmailDropDown(target as CheckoutProfileFragment)
            }
            15 -> {
                (target as SellerWhiteLabelByPostalCodeActivity).startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://buscacepinter.correios.com.br/app/endereco/index.php"
                        )
                    )
                )
            }
            16 -> {
                ClientAddressEcuadorActivity.submitAddressForm(target as ClientAddressEcuadorActivity)
            }
            17 -> {
                // The adapter itself is the target, so the listener must be created with the
                // adapter instance rather than the hosting screen.
                OrderDetailAdapter.dispatchPrintInvoice(target as OrderDetailAdapter)
            }
            18 -> {
                // ActivityClickDispatcher type 24 calls onConfirmClick on this same dialog class.
                // Here onItemClick also gets the clicked view, so the helper can tell which item
                // was tapped.
                ChooseQuantitySkuDialog.onItemClick(target as ChooseQuantitySkuDialog, v)
            }
            19 -> {
                ProductSkuListActivity.onAddToCartClick(target as ProductSkuListActivity)
            }
            // Any type above 20, or below 0, skips this branch and falls to the else branch, which
            // needs a RadioSelectionDialog target.
            20 -> {
                PolicyDialogFragment.confirmPolicyAccepted(target as PolicyDialogFragment, v)
            }
            else -> {
                (target as RadioSelectionDialog).dismiss()
            }
        }
    }
}
