/*
 * The when on kind sends kinds 0 to 7 each to one screen's or adapter's handler, and any other
 * kind sets an option picker's selectedIndex to the clicked row's adapterPosition. Target and
 * argument are untyped and are cast to whatever the chosen kind expects, so pairing a kind with
 * the wrong objects, or with null where a non-null cast is used, throws only when the click
 * happens. Most kinds forward to a function on the owning class, while kinds 2 and 4 do their work
 * inline.
 */
package br.com.mibevel.base.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import br.com.mibevel.base.R
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.checkout.presentation.address.freight.CheckoutAddressSelectFreightView
import br.com.mibevel.checkout.presentation.card.add.CheckoutAddCardBrandAdapter
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.SalesChannel
import br.com.mibevel.provider.model.SizeBayResult
import br.com.mibevel.push.presentation.list.PushListAdapter
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import app.checkout.CardBrandOption
import app.push.PushItem
import app.redirect.ModuleRedirect

// Routes a click to the handler chosen by kind, passing target and argument
class ClickActionListener(
	val kind: Int,
	val target: Any?,
	val argument: Any?
) : View.OnClickListener {

	/**
	 * The clicked view reaches only kind 1; the other kinds take their Context from target or
	 * argument instead.
	 */
	override fun onClick(view: View) {
		when (kind) {
			0 ->
				SalesChannelAdapter.notifyChannelSelected(target as SalesChannelAdapter, argument as SalesChannel)

			1 ->
				ProductActivity.onSizebayVirtualFitClick(target as ProductActivity, argument as SizeBayResult, view)

			2 -> {
				val freightView = target as CheckoutAddressSelectFreightView
				val group = argument as FreightByGroup
				// The context comes from the freight view held in target, not from the clicked
				// view, and the freight group is passed to ModuleRedirect for the
				// withdraw-in-store module.
				val context = freightView.context
				ModuleRedirect.redirect(context, ModuleName.WITHDRAW_IN_STORE, group)
			}

			3 ->
				CheckoutAddCardBrandAdapter.selectOption(target as CheckoutAddCardBrandAdapter, argument as CardBrandOption)

			4 -> {
				// Target is cast to a nullable Order, so a null order or a missing
				// transparentCheckout gives a null url and ends in the error toast rather than a
				// crash.
				val url = (target as Order?)?.transparentCheckout?.url
				val uri = if (!url.isNullOrEmpty()) Uri.parse(url) else null

				// This bare cast smart-casts argument for the rest of the block, so the activity
				// serves as the toast's Context, the string source and the starter of the view
				// intent. A wrong type throws here, before the url is checked.
				argument as DigitalsPaymentActivity

				// An empty url string is treated like a null one and leads to the error toast.
				if (uri == null) {
					Toast.makeText(
						argument,
						argument.getString(R.string.checkout_payment_error),
						Toast.LENGTH_LONG
					).show()
				} else {
					// ACTION_VIEW hands the parsed url to whatever app the system resolves for it.
					argument.startActivity(Intent(Intent.ACTION_VIEW, uri))
				}
			}

			5 ->
				OthersPostalCodeActivity.onConfirmDialog(target as MibevelDialog, argument as OthersPostalCodeActivity)

			6 ->
				ClientAddressEcuadorActivity.dismissAndRetry(target as MibevelDialog, argument as ClientAddressEcuadorActivity)

			7 ->
				PushListAdapter.handleItemShare(target as PushListAdapter, argument as PushItem)

			else -> (target as OptionPickerDialog<*>).selectedIndex = (argument as OptionPickerDialog.OptionViewHolder<*>).adapterPosition
		}
	}
}
