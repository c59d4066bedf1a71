/*
 * Shows a subscription block on a product detail screen: a description made of a fixed subtitle
 * and a "see more" phrase tinted with the store theme's buy button color, plus a subscribe button.
 * bindProduct can hide the separator and connects the subscribe button to DetailClickListener with
 * code 28.
 */
package br.com.mibevel.subscription.widget

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import br.com.mibevel.album.presentation.detail.DetailClickListener
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.subscription.R
import ui.SpannableBuilder
import ui.ViewVisibility

class SubscriptionProductActivityDetailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val subscribe: View by lazy {
        findViewById<View>(R.id.subscribe)
    }

    private val separator: View by lazy {
        findViewById<View>(R.id.view)
    }

    init {
        View.inflate(context, R.layout.mbfq_product_subscription_detail_view, this)
        // In the layout editor the mocked theme is always used; at run time it is only the
        // fallback when the singleton's theme is null.
        val theme = if (isInEditMode) StoreTheme.getMockedTheme() else StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()

        val builder = SpannableBuilder()
        builder.append(context.getString(R.string.subscription_activity_message_subtitle))
        // The space keeps the subtitle and the tinted phrase from running together.
        builder.append(" ")
        builder.append(
                context.getString(R.string.subscription_description_see_more), ForegroundColorSpan(theme.buyButtonColor.formattedColor)
        )

        findViewById<TextView>(R.id.description)?.text = builder
    }

    fun bindProduct(product: Product, hideFullRootDescription: Boolean) {
        // Nothing here ever shows the separator again, so once a call passes true the separator
        // stays hidden for this view.
        if (hideFullRootDescription) {
            ViewVisibility.hide(separator)
        }
        subscribe.setOnClickListener(DetailClickListener(this, 28))
    }
}
