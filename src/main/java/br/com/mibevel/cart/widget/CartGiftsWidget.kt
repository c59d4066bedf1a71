/*
 * Shows a label with the number of gifts selected in the cart. updateGiftCount adds up the
 * selected items across all gifts, shows a select-gift prompt when the total is zero, and
 * otherwise shows a plural string.
 */
package br.com.mibevel.cart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import br.com.mibevel.cart.R
import br.com.mibevel.provider.model.Cart

class CartGiftsWidget : FrameLayout {

    constructor(context: Context, attr: AttributeSet?) : super(context, attr, 0) {
        View.inflate(context, R.layout.cart_widget_gifts, this)
    }

    fun updateGiftCount(cart: Cart?) {
        // A null cart or gift list counts as 0. For example, gifts with 2 and 1 selected items
        // give 3, which is passed both as the plural quantity and as the format argument.
        val giftCount = cart?.gifts?.sumBy { it.availableItems.orEmpty().count { it.isSelected } } ?: 0
        findViewById<TextView>(R.id.cartWidgetGiftsLabel).text = if (giftCount == 0) {
            context.getString(R.string.cart_widget_select_gift)
        } else {
            context.resources.getQuantityString(R.plurals.cart_widget_x_gift, giftCount, giftCount)
        }
    }

}
