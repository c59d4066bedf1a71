/*
 * Builds a card that shows the subscription about layout and opens the about screen when tapped.
 * The card sets its own frame layout params: full width, content height, 8 dp top and side margins
 * with no bottom margin, 1 dp elevation and square corners.
 */
package br.com.mibevel.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import br.com.mibevel.subscription.R
import util.DensityUtils

class SubscriptionCartAdapterFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.mbfq_subscription_cart_about, this)
        setOnClickListener(ActionClickListener(context, ABOUT_ACTION_ID))

        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // The cast holds because the params just assigned are FrameLayout.LayoutParams, which
        // extend MarginLayoutParams, and setting the fields on that same object sets this view's
        // margins.
        val margins = layoutParams as ViewGroup.MarginLayoutParams
        val dimension = DensityUtils.dpToPx(8)
        margins.topMargin = dimension
        margins.leftMargin = dimension
        margins.rightMargin = dimension

        cardElevation = DensityUtils.dpToPx(1).toFloat()
        radius = 0f
    }

    companion object {
        /**
         * This must stay 0 to match ActionClickListener's about mode; any other value would send
         * the tap to the subscription module redirect instead.
         */
        private const val ABOUT_ACTION_ID = 0
    }
}
