package app.brandspage.ui

import android.view.View

import br.com.mibevel.base.adapter.CartAdapter.CartAdapterListener
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.SubscriptionAction
import br.com.mibevel.subscription.widget.SubscriptionCartItemFooterView
import br.com.mibevel.utils.ui.dialog.MibevelDialog

// Shared click listener; mode 0 handles a spotlight item, any other mode asks to stop a product subscription.
fun CartItemClickListener(owner: Any?, mode: Int, first: Any?, item: Any?): View.OnClickListener = View.OnClickListener {
    // Mode 0 expects the spotlight adapter, a BrandItem and its holder. Any other mode expects the
    // footer view, its CartAdapterListener and the CartItem.
    when (mode) {
        0 -> BrandSpotlightAdapter.onItemClicked(owner as BrandSpotlightAdapter, first as BrandItem, item as BrandSpotlightAdapter.SpotlightViewHolder)
        else -> with(owner as SubscriptionCartItemFooterView) {
            (first as CartAdapterListener).apply {
                val cartItem = item as CartItem
                val mibevelDialog = MibevelDialog(context, MibevelDialog.Type.INFORMATION).apply {
                    setTitle(R.string.cartitem_dialog_stop_product_subscription_title)
                    setMessageRes(R.string.cartitem_dialog_stop_product_subscription_message)
                    setPositiveButtonTextRes(R.string.cartitem_dialog_stop_product_subscription_button_yes)
                    setSecondaryButtonTextRes(R.string.cartitem_dialog_stop_product_subscription_button_no)
                    // The stop request is sent before the dialog closes. Choosing the secondary
                    // button only dismisses the dialog, so the subscription stays.
                    setPositiveButtonListener {
                        onSubscriptionAction(SubscriptionAction(SubscriptionAction.Type.REMOVE, cartItem))
                        dismiss()
                    }
                    setSecondaryButtonListener { dismiss() }
                }
                mibevelDialog.show()
            }
        }
    }
}
