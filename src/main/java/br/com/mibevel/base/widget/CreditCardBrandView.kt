/*
 * Draws a card-brand badge: a tinted background shape with a brand icon on top. Both come from a
 * CheckoutPaymentHelper, which is either injected through setBrandManager or taken from
 * getInstance() on first use and then kept. In the layout editor it shows a fixed sample instead.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import br.com.mibevel.base.R
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import units.dpToPx

class CreditCardBrandView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr, 0) {

    private val icon: ImageView by lazy { findViewById<ImageView>(R.id.creditCardBrandIcon) }
    private var brandManager: CheckoutPaymentHelper? = null

    init {

        View.inflate(context, R.layout.view_credit_card_brand, this)
        // Editor preview only: uses local resources so the preview does not need the payment
        // helper.
        if (isInEditMode) {
            // mutate() gives this view its own drawable state, so the colour filter does not tint
            // other users of the same resource.
            val background = ContextCompat.getDrawable(context, R.drawable.mibevel_ic_none_flag)?.mutate()
            background?.setColorFilter(ContextCompat.getColor(context, R.color.mibevel_colorAccent), PorterDuff.Mode.SRC_IN)

            setBackground(background)
            icon.setImageResource(R.drawable.mibevel_ic_visa_sml)
        }
    }

    fun setBrand(brand: Int) {
        val background = ContextCompat.getDrawable(context, R.drawable.mibevel_ic_none_flag)?.mutate()
        // The injected helper is used if set; otherwise the singleton is fetched and stored in
        // brandManager for later calls.
        background?.setColorFilter((brandManager ?: CheckoutPaymentHelper.getInstance()).also { brandManager = it }!!.getMaxInstallments(brand), PorterDuff.Mode.SRC_IN)

        setBackground(background)
        icon.setImageDrawable((brandManager ?: CheckoutPaymentHelper.getInstance()).also { brandManager = it }!!.getBrandIcon(brand))
    }

    /**
     * Passing null makes the next setBrand fall back to the singleton again.
     */
    fun setBrandManager(manager: CheckoutPaymentHelper?) {
        brandManager = manager
    }

    fun resizeIcon() {
        // If the icon has no layout params yet, both resizes do nothing.
        icon.layoutParams?.apply { width = dpToPx(24) }
        icon.layoutParams?.apply { height = dpToPx(16) }
        icon.invalidate()
    }
}
