/*
 * Sends a click to one of many screens, dialogs and widgets through a single View.OnClickListener,
 * picked by the integer action fixed at construction. Each branch casts target to the type its
 * code expects. It then calls a static helper on that type, dismisses a dialog, or does the work
 * inline: starting an activity, setting a result, or copying to the clipboard. If target's type
 * does not match its code, the cast throws ClassCastException only when the click arrives, so
 * callers must pair code and target exactly. Codes 0 to 28 each have their own branch, and every
 * other value, negatives included, falls to the MutableQuantityButton branch.
 */
package br.com.mibevel.album.presentation.detail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.base.RegisterClientEcuadorActivity
import br.com.mibevel.base.SalesChannelListActivity
import br.com.mibevel.base.SalesChannelStartActivity
import br.com.mibevel.base.adapter.gridProduct.ProductListLayout
import br.com.mibevel.base.client.presentation.password.ClientResetPasswordActivity
import br.com.mibevel.base.dialog.ReportBugDialog
import br.com.mibevel.base.product.mileLia.MileLiaActivity
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.card.add.CheckoutAddCardActivity
import br.com.mibevel.checkout.presentation.card.choose.CheckoutChooseCardActivity
import br.com.mibevel.checkout.presentation.cashback.CheckoutCashbackActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.client.presentation.block.BlockedClientActivity
import br.com.mibevel.client.presentation.edit.EditClientActivity
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import br.com.mibevel.client.presentation.edit.EditClientEcuadorActivity
import br.com.mibevel.gift.presentation.choose.ChooseGiftDialog
import br.com.mibevel.orders.presentation.detail.OrderDetailAdapter
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.saleschannel.utils.presentation.exit.ConfirmExitSalesChannelDialog
import br.com.mibevel.subscription.presentation.about.SubscriptionAboutActivity
import br.com.mibevel.subscription.presentation.details.SubscriptionDetailsActivity
import br.com.mibevel.subscription.widget.SubscriptionProductActivityDetailView
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.widget.MutableQuantityButton

/**
 * target is typed Any so one class can serve every screen, and action is not checked when the
 * listener is built, only when a click is handled.
 */
class ActionClickListener(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {

    /**
     * Only branch 10 reads v, handing it to BrandListActivity.clearSearch; every other branch
     * works from target alone.
     */
    override fun onClick(v: View?) {
        // Code 0 goes to the previous page here, while RouteClickListener uses the same code 0 for
        // the next page on the same activity type.
        when (action) { 0 -> AlbumBaseDetailActivity.onPreviousPageClick(target as AlbumBaseDetailActivity)
            1 -> HomeActivity.openPostalCodeSellerChooser(target as HomeActivity)
            2 -> PlaceOrderViewActivity.onCopyBarcodeClick(target as PlaceOrderViewActivity)
            3 -> RegisterClientEcuadorActivity.onFieldClicked(target as RegisterClientEcuadorActivity)
            4 -> {
                // Android returns the sales channel list's result to this activity tagged with
                // requestCode 64000, so whatever handles that result must check for exactly this
                // value.
                val activity: ComponentActivity = target as SalesChannelStartActivity
                activity.startActivityForResult(Intent(activity, SalesChannelListActivity::class.java), 64000)
            }
            5 -> ProductListLayout.onProductClick(target as ProductListLayout)
            6 -> ClientResetPasswordActivity.onSendClick(target as ClientResetPasswordActivity)
            7 -> {
                // The cast is only to Context, so any context-bearing target works for opening the
                // app-rate redirect.
                val context = target as Context
                RedirectHelper.open(context, Redirect(RedirectType.AppRate))
            }
            8 -> (target as ReportBugDialog).dismiss()
            9 -> MileLiaActivity.buyKitSelected(target as MileLiaActivity)
            10 -> BrandListActivity.clearSearch(target as BrandListActivity, v)
            11 -> CheckoutAddressFragment.onNextClicked(target as CheckoutAddressFragment)
            12 -> CheckoutAddCardActivity.onSubmitEditorAction(target as CheckoutAddCardActivity)
            13 -> CheckoutChooseCardActivity.onApplyClicked(target as CheckoutChooseCardActivity)
            14 -> {
                // The cashback screen closes as cancelled but still hands back the client's
                // document under the key "code".
                val activity: Activity = target as CheckoutCashbackActivity
                val intent = Intent()
                // With no stored client ClientUtils.get() gives null, the safe call yields null,
                // and "code" is put with a null value instead of throwing.
                val data: ClientData? = ClientUtils.get()
                intent.putExtra("code", data?.document)
                // setResult comes before finish because the result is delivered to the caller when
                // the activity finishes.
                activity.setResult(Activity.RESULT_CANCELED, intent)
                activity.finish()
            }
            15 -> DigitalsPaymentActivity.copyPixCode(target as DigitalsPaymentActivity)
            16 -> CheckoutPaymentFragment.onRemoveClicked(target as CheckoutPaymentFragment)
            17 -> CheckoutProfileFragment.onNextClicked(target as CheckoutProfileFragment)
            // Unlike most branches, this one calls an instance method on the target directly
            // rather than a static helper that takes the target.
            18 -> (target as SellerWhiteLabelActivity).selectSeller(false)
            19 -> BlockedClientActivity.onResendClick(target as BlockedClientActivity)
            20 -> EditClientActivity.onOptionClicked(target as EditClientActivity)
            21 -> EditClientChileActivity.onOptionClicked(target as EditClientChileActivity)
            22 -> EditClientEcuadorActivity.uncheckMaleAndOther(target as EditClientEcuadorActivity)
            23 -> ChooseGiftDialog.onConfirmClicked(target as ChooseGiftDialog)
            24 -> {
                // The context and order are both read through static accessors on the adapter; the
                // order id becomes the clip's content, and the toast text comes from a string
                // resource.
                val adapter = target as OrderDetailAdapter
                val context = OrderDetailAdapter.getContext(adapter)
                val orderId: String = OrderDetailAdapter.getOrder(adapter).orderId
                // R.string.order_list_copy_order
                val string: String = OrderDetailAdapter.getContext(adapter).getString(2131887342)
                // "ClipBoard" is only the clip's label; the plain-text content placed on the
                // clipboard is orderId.
                val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
                (systemService as ClipboardManager).setPrimaryClip(ClipData.newPlainText("ClipBoard", orderId))
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
            }
            25 -> (target as ChooseQuantitySkuDialog).dismiss()
            26 -> (target as ConfirmExitSalesChannelDialog).dismiss()
            27 -> SubscriptionDetailsActivity.openFrequencyChooser(target as SubscriptionDetailsActivity)
            28 -> {
                // The detail view itself is the target, and its context launches the about screen
                // with a bare intent carrying no extras.
                val detailView: View = target as SubscriptionProductActivityDetailView
                val intent = Intent(detailView.context, SubscriptionAboutActivity::class.java)
                detailView.context.startActivity(intent)
            }
            else -> MutableQuantityButton.onAddClick(target as MutableQuantityButton)
        }
    }
}

/** The name SubscriptionProductActivityDetailView gives this class (its branch 28). */
typealias DetailClickListener = ActionClickListener
