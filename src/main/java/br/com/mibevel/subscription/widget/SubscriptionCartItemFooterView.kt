/*
 * Shows a footer under a cart item that offers a subscription for it or shows the current one.
 * bind hides the footer when the item has no subscription options. Otherwise it shows the footer,
 * connects the footer tap and the remove button to the cart adapter listener, and picks one of two
 * looks. With a selected option, it shows the subscription icon, that option's value and a visible
 * remove button; without one, it shows the star icon, the add label and no remove button.
 */
package br.com.mibevel.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import br.com.mibevel.base.adapter.CartAdapter
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.DTOProductSubscription
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.SubscriptionAction
import app.brandspage.ui.CartItemClickListener
import ui.ViewVisibility
import cart.CartItemFooterView

class SubscriptionCartItemFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    CartItemFooterView {

    /**
     * Each lazy lookup runs on first access, which comes only from bind, after init has inflated
     * the layout into this view.
     */
    private val icon: ImageView by lazy {
        findViewById<ImageView>(R.id.icon)
    }

    private val title: TextView by lazy {
        findViewById<TextView>(R.id.title)
    }

    private val remove: View by lazy {
        findViewById<View>(R.id.remove)
    }

    init {
        View.inflate(context, R.layout.mbfq_subscription_cart_footer_view, this)
    }

    override fun bind(cartItem: CartItem, listener: CartAdapter.CartAdapterListener?) {
        val subscription: DTOProductSubscription? = cartItem.subscription

        /*Setting visibility according to presence of options*/
        if (subscription == null || subscription.options == null || subscription.options!!.isEmpty()) {
            ViewVisibility.hide(this)
            return
        }
        ViewVisibility.show(this)

        // A tap on the footer asks to subscribe this cart item; a tap on remove asks to confirm
        // stopping its subscription, and only the confirmation removes it.
        setOnClickListener { listener?.onSubscriptionAction(SubscriptionAction(SubscriptionAction.Type.CREATE, cartItem)) }
        remove.setOnClickListener(
            CartItemClickListener(
                this,
                1,
                listener,
                cartItem
            )
        )

        // Both branches set the icon, the title and the remove button's visibility, so a recycled
        // footer keeps none of these from the item it showed before.
        cartItem.subscription?.selected?.let {
            ViewVisibility.show(remove)
            icon.setImageResource(R.drawable.lps_icon_subscription)
            title.text = cartItem.subscription?.selected?.value
        } ?: run {
            ViewVisibility.hide(remove)
            icon.setImageResource(R.drawable.lps_icon_star_circle)
            title.setText(R.string.subscription_cart_footer_add_label)
        }
    }
}
