/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs a target
 * with an integer action, and onClick casts the target to the type that action expects before
 * calling that type's handler or doing the work inline. The action and target must be chosen
 * together when the listener is built, because a mismatch only shows up on click, as a
 * ClassCastException. Any action other than 0 to 28, negatives included, falls through to the
 * SubscriptionCreateActivity handler, so no code is ignored.
 */
package br.com.mibevel.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import br.com.mibevel.base.adapter.OrderSpecificationAdapter
import br.com.mibevel.base.adapter.gridProduct.ProductGridLayout
import br.com.mibevel.base.adapter.gridProduct.ProductListLayout
import br.com.mibevel.base.dialog.RedirectDialog
import br.com.mibevel.base.dialog.SurveyDialog
import br.com.mibevel.brandspage.presentation.brandpage.BrandPageActivity
import br.com.mibevel.checkout.presentation.card.select.two.CheckoutSelectTwoCardsActivity
import br.com.mibevel.checkout.presentation.customerCredit.CustomerCreditActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileChileFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileEcuadorFragment
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode.PostalCodeResetDialog
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.client.presentation.address.ClientAddressActivity
import br.com.mibevel.client.presentation.edit.EditClientActivity
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import br.com.mibevel.client.presentation.edit.EditClientEcuadorActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.orders.presentation.list.OrderListActivity
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.splash.permission.presentation.PermissionActivity
import br.com.mibevel.splash.terms.presentation.AccessTermsActivity
import br.com.mibevel.subscription.presentation.create.SubscriptionCreateActivity
import app.redirect.redirectForResult
import app.shoppinglist.CheckoutResumeFragment
import media.viewer.ImageFragment

// Shared click listener; action selects which handler runs on target.
class ClickActionDispatcher(val target: Any, val action: Int): View.OnClickListener {
	/**
	 * The view argument is passed on only for actions 8 and 28; every other branch ignores it, and
	 * a null view reaches those two handlers as it is.
	 */
	override fun onClick(view: View?) {
		when (action) {
			0 -> ConfirmClientActivity.requestPin(target as ConfirmClientActivity)
			1 -> InitializedScreen.retryInit(target as InitializedScreen)
			2 -> PlaceOrderViewActivity.onRefreshOrderClick(target as PlaceOrderViewActivity)
			3 -> RecoveryPasswordActivity.onEmailCleared(target as RecoveryPasswordActivity)
			4 -> RegisterClientActivity.clearOtherAndMale(target as RegisterClientActivity)
			5 -> RegisterClientChileActivity.clearOtherAndFemale(target as RegisterClientChileActivity)
			6 -> RegisterClientEcuadorActivity.clearOtherAndMale(target as RegisterClientEcuadorActivity)
			7 -> {
				val holder = target as OrderSpecificationAdapter.SpecificationHolder
				// Opens the holder's displayed value in another app only when the text begins with
				// http: or https:, and any other text makes the click do nothing. The check is
				// case-sensitive, so text starting with HTTP: is also ignored.
				if (holder.valueView.text.startsWith("http:") || holder.valueView.text.startsWith("https:")) {
					val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(holder.valueView.text.toString()))
					val context = holder.valueView.context
					// When no installed app handles ACTION_VIEW for the URI, the exception is only
					// logged and the click has no other effect.
					try {
						context.startActivity(newIntent)
					} catch (ex: ActivityNotFoundException) {
						Log.e("You tube erro", ex.toString())
					}
				}
			}
			8 -> ProductGridLayout.onProductClick(target as ProductGridLayout, view)
			9 -> ProductListLayout.onIncreaseQuantity(target as ProductListLayout)
			10 -> RedirectDialog.onFirstOptionClick(target as RedirectDialog)
			11 -> SurveyDialog.onNegativeClick(target as SurveyDialog)
			12 -> {
				val fragment = target as CheckoutResumeFragment
				// When the fragment is not attached, activity is null and the click does nothing.
				fragment.activity?.finish()
			}
			13 -> ImageFragment.invokeClickHandler(target as ImageFragment)
			14 -> BrandPageActivity.toggleDescription(target as BrandPageActivity)
			15 -> CheckoutSelectTwoCardsActivity.onContinueClick(target as CheckoutSelectTwoCardsActivity)
			16 -> CustomerCreditActivity.onApplyClick(target as CustomerCreditActivity)
			17 -> {
				val activity = target as DigitalsPaymentActivity
				activity.finish()
			}
			18 -> CheckoutProfileChileFragment.submitForm(target as CheckoutProfileChileFragment)
			19 -> {
				val fragment = target as CheckoutProfileEcuadorFragment
				// The intent is built from the fragment's context but started through the fragment
				// itself, with the checkout extra set to true.
				val intent = Intent(fragment.context, AccessTermsActivity::class.java)
				intent.putExtra("checkout", true)
				fragment.startActivity(intent)
			}
			20 -> PostalCodeResetDialog.onResetConfirmed(target as PostalCodeResetDialog)
			21 -> SellerWhiteLabelActivity.validateAndSearch(target as SellerWhiteLabelActivity)
			22 -> ClientAddressActivity.validateAndSave(target as ClientAddressActivity)
			23 -> EditClientActivity.submitEdit(target as EditClientActivity)
			24 -> EditClientChileActivity.onSaveClicked(target as EditClientChileActivity)
			25 -> EditClientEcuadorActivity.uncheckMaleAndFemale(target as EditClientEcuadorActivity)
			26 -> {
				val activity = target as OrderListActivity
				// Passes this activity, the LOGIN module, 872 and null, as they stand, to the
				// redirect helper.
				redirectForResult(activity, ModuleName.LOGIN, 872, null)
			}
			27 -> ChooseQuantitySkuDialog.onQuantityConfirmed(target as ChooseQuantitySkuDialog)
			28 -> PermissionActivity.showPolicyDialog(target as PermissionActivity, view)
			else -> SubscriptionCreateActivity.onApplyClicked(target as SubscriptionCreateActivity)
		}
	}
}
