/*
 * Runs one of 29 screen-specific click actions, or a fallback for any other value, chosen by the
 * integer type fixed at construction, against a target that is held as Any. An instance is created
 * with a target and a type and set as a view's click listener. Each click then passes through
 * onClick's when. Most branches cast the target and call a helper on its class. The rest act
 * inline: they dismiss a dialog, open an external page, launch the card scanner or redirect for a
 * result. Nothing checks that type and target match, so a wrong pair only fails when clicked.
 */
package br.com.mibevel.base

import android.content.Intent
import android.net.Uri
import android.view.View

import app.redirect.redirectForResult

import br.com.mibevel.base.adapter.gridProduct.ProductListLayout
import br.com.mibevel.base.client.presentation.password.ClientResetPasswordActivity
import br.com.mibevel.base.dialog.AppUpdateDialog
import br.com.mibevel.base.dialog.ReportBugDialog
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.checkout.pickuppoint.presentation.selectstore.PickUpPointSelectStoreActivity
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.card.add.CheckoutAddCardActivity
import br.com.mibevel.checkout.presentation.card.choose.CheckoutChooseCardActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode.PostalCodeResetDialog
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.client.presentation.block.BlockedClientActivity
import br.com.mibevel.client.presentation.edit.EditClientActivity
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import br.com.mibevel.client.presentation.edit.EditClientEcuadorActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.product.widget.SmallProductView
import br.com.mibevel.subscription.presentation.choose.address.SubscriptionChooseAddressActivity
import br.com.mibevel.subscription.presentation.details.SubscriptionDetailsActivity
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.widget.MutableQuantityButton

import io.card.payment.CardIOActivity

/**
 * Shared click listener: [type] selects which action is run on [target].
 */
class ActivityClickDispatcher(val target: Any, val type: Int) : View.OnClickListener {

    /**
     * The clicked view may be null, and only type 9 passes it on; every other branch ignores it.
     */
    override fun onClick(v: View?) {
        // Type numbers belong to this dispatcher alone: MixedClickDispatcher uses type 0 for a
        // different action, retryInit, on the same InitializedScreen.
        when (type) {
            0 -> {
                // Example: a listener built as ActivityClickDispatcher(screen, 0) and attached to
                // a retry button calls reloadScreen(screen) on every tap.
                InitializedScreen.reloadScreen(target as InitializedScreen)
            }
            1 -> {
                PlaceOrderViewActivity.onTrackOrderClick(target as PlaceOrderViewActivity)
            }
            2 -> {
                RecoveryPasswordActivity.onEmailSubmitClick(
                    target as RecoveryPasswordActivity
                )
            }
            3 -> {
                RegisterClientChileActivity.clearOtherAndMale(target as RegisterClientChileActivity)
            }
            4 -> {
                RegisterClientEcuadorActivity.submitRegistration(target as RegisterClientEcuadorActivity)
            }
            5 -> {
                ProductListLayout.onDetailClick(target as ProductListLayout)
            }
            6 -> {
                ClientResetPasswordActivity.onBackClick(
                    target as ClientResetPasswordActivity
                )
            }
            // The dialog is dismissed directly, with no helper call, so no extra work runs when
            // the update prompt is closed.
            7 -> {
                (target as AppUpdateDialog).dismiss()
            }
            8 -> {
                ReportBugDialog.sendReport(target as ReportBugDialog)
            }
            9 -> {
                // The view is forwarded as received, so the helper can get null if onClick is
                // called directly rather than by the framework.
                ProductActivity.onBuyButtonClick(target as ProductActivity, v)
            }
            10 -> {
                PickUpPointSelectStoreActivity.confirmSelection(
                    target as PickUpPointSelectStoreActivity
                )
            }
            11 -> {
                CheckoutAddressFragment.reloadAddresses(target as CheckoutAddressFragment)
            }
            12 -> {
                // Opens the card.io scanner asking for expiry, CVV and cardholder name
                val activity = target as CheckoutAddCardActivity
                val intent = Intent(activity, CardIOActivity::class.java)
                intent.putExtra("io.card.payment.requireExpiry", true)
                intent.putExtra("io.card.payment.requireCVV", true)
                intent.putExtra("io.card.payment.requireCardholderName", true)
                // Sets the two remaining scanner options to false, so the scan does not ask for a
                // postal code.
                intent.putExtra("io.card.payment.intentSenderIsPayPal", false)
                intent.putExtra("io.card.payment.requirePostalCode", false)
                // The scan result reaches this activity's onActivityResult tagged with this
                // request code, so any result handling must check for the same number.
                activity.startActivityForResult(intent, 6179)
            }
            13 -> {
                CheckoutChooseCardActivity.submitCardCode(target as CheckoutChooseCardActivity)
            }
            // Opens a fixed help page through ACTION_VIEW; if no installed app can handle the URI,
            // startActivity throws ActivityNotFoundException.
            14 -> {
                (target as DigitalsPaymentActivity).startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://www.amedigital.com/duvidas"
                        )
                    )
                )

            }
            15 -> {
                CheckoutPaymentFragment.onNextClicked(target as CheckoutPaymentFragment)
            }
            16 -> {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                val activity = (target as CheckoutProfileFragment).requireActivity()
                // MixedClickDispatcher type 13 makes the same LOGIN redirect with request code
                // 4326 from the Ecuador profile fragment.
                activity.redirectForResult(ModuleName.LOGIN, 4326, null)
            }
            17 -> {
                (target as PostalCodeResetDialog).dismiss()
            }
            // Opens the same external postal code lookup page as MixedClickDispatcher type 15.
            18 -> {
                (target as SellerWhiteLabelActivity).startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://buscacepinter.correios.com.br/app/endereco/index.php"
                        )
                    )
                )
            }
            19 -> {
                OthersPostalCodeActivity.onRetryPostalCode(target as OthersPostalCodeActivity)
            }
            20 -> {
                BlockedClientActivity.onUnlockButtonClick(target as BlockedClientActivity)
            }
            21 -> {
                EditClientActivity.onSaveClicked(target as EditClientActivity)
            }
            22 -> {
                EditClientChileActivity.uncheckMaleAndFemale(target as EditClientChileActivity)
            }
            23 -> {
                EditClientEcuadorActivity.uncheckOtherAndFemale(target as EditClientEcuadorActivity)
            }
            24 -> {
                ChooseQuantitySkuDialog.onConfirmClick(target as ChooseQuantitySkuDialog)
            }
            25 -> {
                SmallProductView.onAddToCartClick(target as SmallProductView)
            }
            26 -> {
                val activity = (target as SubscriptionChooseAddressActivity)
                // Here the activity itself is the receiver, so it gets back the result tagged with
                // request code 335.
                activity.redirectForResult(ModuleName.REGISTER_ADDRESS, 335, null)
            }
            27 -> {
                SubscriptionDetailsActivity.openPayDayChooser(target as SubscriptionDetailsActivity)
            }
            // The star projection lets any OptionPickerDialog be cast without knowing its option
            // type, since dismiss does not depend on it.
            28 -> {
                (target as OptionPickerDialog<*>).dismiss()
            }
            else -> {
                // Catches every type that is not 0 to 28, negatives included, so such a listener
                // must be built with a MutableQuantityButton target or the cast throws
                // ClassCastException.
                MutableQuantityButton.onPlusClick(target as MutableQuantityButton)
            }
        }
    }
}
