/*
 * Runs one of several screen actions when a view is clicked. An integer code picks the action, and
 * two untyped slots, target and argument, are cast to whatever that action expects. Whoever builds
 * the listener must pair each code with matching target and argument types, because every branch
 * casts with as and a non-null value of the wrong type throws ClassCastException only when the
 * click happens. Code 5 is handled inline: it opens an order's transparent-checkout URL, or shows
 * a long toast when there is no usable URL.
 */
package br.com.mibevel.base.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import br.com.mibevel.base.adapter.gridProduct.ProductGridLayout
import br.com.mibevel.base.adapter.gridProduct.ProductListLayout
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentAdapter
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected.DetailPostalCodeActivity
import br.com.mibevel.client.presentation.address.ClientAddressActivity
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Category
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.SizeBayResult
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.details.SubscriptionDetailsActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.checkout.PaymentMethodGroup

/** Click listener shared by several screens; [actionId] selects which action runs. */
class ActionClickListener(val actionId: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    /**
     * The suppression covers the cast in code 4, where the target is cast to a function type and
     * its parameter type cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Any code outside 0 to 8, including negatives, falls into the else branch and opens the
        // subscription status dialog.
        when (actionId) {
            0 -> CategoriesAdapter.openCategory(target as CategoriesAdapter, argument as Category)
            1 -> ProductGridLayout.onBuyButtonClick(target as ProductGridLayout, argument as Context, view)
            2 -> ProductListLayout.showMoreOptions(target as ProductListLayout, argument as Context)
            3 -> ProductActivity.onSizebayChartClick(target as ProductActivity, argument as SizeBayResult, view)
            // The coupon code is read from the cart at click time, not when the listener was
            // created, so later changes to the cart's coupon are seen here.
            4 -> (target as (String) -> Unit).invoke((argument as Cart).coupon.code)
            5 -> {
                // The nullable cast lets a null target through, and a null order then takes the
                // toast branch below.
                val order = target as Order?
                val activity = argument as DigitalsPaymentActivity
                // The URL is used only when order, transparentCheckout and url are all non-null
                // and url is non-empty, so an empty url is treated the same as a missing one.
                val transparentCheckOutUrl = order?.transparentCheckout?.url?.takeIf { it.isNotEmpty() }?.let {
                    Uri.parse(it)
                }

                if (transparentCheckOutUrl == null) {
                    // The message string is looked up by its numeric resource id on the payment
                    // activity itself.
                    Toast.makeText(activity, activity.getString(2131887090), Toast.LENGTH_LONG).show()
                } else {
                    // ACTION_VIEW with the parsed URI leaves it to the system to pick an app that
                    // can view it.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, transparentCheckOutUrl))
                }
            }
            6 -> CheckoutPaymentAdapter.onOptionClicked(target as CheckoutPaymentAdapter, argument as PaymentMethodGroup)
            7 -> DetailPostalCodeActivity.onPostalCodeValidated(target as ResponsePostalCode, argument as DetailPostalCodeActivity)
            8 -> ClientAddressActivity.dismissAndReload(target as MibevelDialog, argument as ClientAddressActivity)
            else -> SubscriptionDetailsActivity.showStatusDialog(target as SubscriptionDetailsActivity, argument as DTOSubscriptionGroup)
        }
    }
}
