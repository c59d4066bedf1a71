/*
 * Shows a read-only line under a cart item with the value of its chosen subscription option. It
 * starts hidden after inflating, and each bind shows it with that value as the title only when the
 * item has a subscription with a selected option; otherwise bind hides it again.
 */
package br.com.mibevel.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import br.com.mibevel.base.adapter.CartAdapter
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.subscription.R
import ui.ViewVisibility
import cart.CartItemFooterView

class SubscriptionCartItemFooterPreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
        CartItemFooterView {

    init {
        View.inflate(context, R.layout.mbfq_subscription_cart_product_preview_view, this)
        // The view stays hidden until bind decides whether the item has a selected option.
        ViewVisibility.hide(this)
    }

    override fun bind(cartItem: CartItem, listener: CartAdapter.CartAdapterListener?) {
        val subscription = cartItem.subscription
        if (subscription?.selected == null) {
            ViewVisibility.hide(this)
        } else {
            ViewVisibility.show(this)

            // The null check above already covered both subscription and selected, and the
            // nullable lookup leaves the text unset if the layout has no title view.
            findViewById<TextView?>(R.id.title)?.text = cartItem.subscription!!.selected!!.value
        }
    }
}
