/*
 * Sends a click to one of many screens, dialogs and widgets through a single View.OnClickListener,
 * picked by the integer action given at construction, in the same shape as ActionClickListener.
 * Each branch casts target to its expected type and calls a static helper or starts an activity
 * inline, so a mismatched target throws ClassCastException when clicked. Codes 0 to 25 have their
 * own branch, and every other value, negatives included, goes to
 * SubscriptionListAdapter.forwardAboutSelected.
 */
package br.com.mibevel.album.presentation.detail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import br.com.mibevel.base.BaseScreen
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.InitializedScreen
import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.base.RecoveryPasswordActivity
import br.com.mibevel.base.RegisterClientActivity
import br.com.mibevel.base.adapter.gridProduct.ProductColumLayout
import br.com.mibevel.base.adapter.gridProduct.ProductListLayout
import br.com.mibevel.base.cashback.presenter.CashbackActivity
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.product.mileLia.MileLiaActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.widget.MibevelExpandableProductList
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.brandspage.presentation.brandspotlight.BrandSpotlightActivity
import br.com.mibevel.checkout.common.widget.CheckoutDateAndTimeSelectionView
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.cashback.CheckoutCashbackActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode.SellerWhiteLabelByPostalCodeActivity
import br.com.mibevel.client.presentation.address.ClientAddressChileActivity
import br.com.mibevel.client.presentation.edit.EditClientActivity
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import br.com.mibevel.orders.presentation.detail.OrderDetailAdapter
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.splash.terms.presentation.AccessTermsActivity
import br.com.mibevel.subscription.presentation.choose.SubscriptionChooseActivity
import br.com.mibevel.subscription.presentation.list.SubscriptionListAdapter
import config.CashbackConfig

/**
 * target is typed Any and action is only examined inside onClick, so a wrong pairing surfaces at
 * click time.
 */
class RouteClickListener(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {

    /**
     * Only branch 9 reads v, passing it to ProductActivity.onAddToListClick; the rest work from
     * target alone.
     */
    override fun onClick(v: View?) {
        // Code 0 advances to the next page, the counterpart of ActionClickListener's code 0 for
        // the previous page.
        when (action) { 0 -> AlbumBaseDetailActivity.onNextPageClick(target as AlbumBaseDetailActivity)
            1 -> HomeActivity.openPostalCodeSellerDialog(target as HomeActivity)
            2 -> BaseScreen.onViewClicked(target as BaseScreen)
            3 -> {
                val activity = target as PlaceOrderViewActivity
                // finish() only marks the activity to close, so it can still start the next screen
                // afterwards.
                activity.finish()
                val intent = Intent(activity, InitializedScreen::class.java)
                // With FLAG_ACTIVITY_CLEAR_TOP, an InitializedScreen already in the task is
                // brought forward and the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
            }
            4 -> RecoveryPasswordActivity.onSubmitClick(target as RecoveryPasswordActivity)
            5 -> RegisterClientActivity.submitRegistration(target as RegisterClientActivity)
            6 -> ProductColumLayout.onProductDetailClick(target as ProductColumLayout)
            7 -> ProductListLayout.onFavoriteClick(target as ProductListLayout)
            8 -> {
                val activity = target as CashbackActivity
                // The content URL is read from CashbackConfig on every click rather than kept from
                // an earlier one.
                val url = CashbackConfig.contentUrl()
                val redirect = Redirect()
                redirect.setContentUrl(url)
                // InternalUrl is passed as given; RedirectHelper decides how a redirect of that type
                // is opened.
                redirect.setType(RedirectType.InternalUrl)
                RedirectHelper.open(activity, redirect)
            }
            9 -> ProductActivity.onAddToListClick(target as ProductActivity, v)
            10 -> MileLiaActivity.buyAllKit(target as MileLiaActivity)
            11 -> SearchResultActivity.onClearFilters(target as SearchResultActivity)
            12 -> MibevelExpandableProductList.showChooseOrdinationDialog(target as MibevelExpandableProductList)
            13 -> BrandListActivity.retryLoad(target as BrandListActivity)
            14 -> {
                // Opens the full brand list from the spotlight screen with no extras.
                val context: Context = target as BrandSpotlightActivity
                context.startActivity(Intent(context, BrandListActivity::class.java))
            }
            15 -> CheckoutDateAndTimeSelectionView.onHourBlockClick(target as CheckoutDateAndTimeSelectionView)
            16 -> CheckoutAddressFragment.loadAddressesIfIdle(target as CheckoutAddressFragment)
            17 -> CheckoutCashbackActivity.returnResult(target as CheckoutCashbackActivity)
            18 -> DigitalsPaymentActivity.openPixAnotherMobile(target as DigitalsPaymentActivity)
            19 -> {
                val fragment: Fragment = target as CheckoutProfileFragment
                val intent = Intent(fragment.context, AccessTermsActivity::class.java)
                // The boolean extra "checkout" is set to true, and the fragment starts the
                // activity itself rather than going through its host.
                intent.putExtra("checkout", true)
                fragment.startActivity(intent)
            }
            20 -> SellerWhiteLabelByPostalCodeActivity.onConsultClicked(target as SellerWhiteLabelByPostalCodeActivity)
            21 -> ClientAddressChileActivity.validateAndSave(target as ClientAddressChileActivity)
            22 -> EditClientActivity.onSaveClicked(target as EditClientActivity)
            23 -> EditClientChileActivity.uncheckOtherAndMale(target as EditClientChileActivity)
            24 -> OrderDetailAdapter.dispatchTrackOrder(target as OrderDetailAdapter)
            25 -> SubscriptionChooseActivity.onChooseClicked(target as SubscriptionChooseActivity)
            else -> SubscriptionListAdapter.forwardAboutSelected(target as SubscriptionListAdapter)
        }
    }
}
