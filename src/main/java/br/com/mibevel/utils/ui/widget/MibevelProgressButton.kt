/*
 * Draws a fill-style progress bar over a MibevelButton's background. update() captures the current
 * background as the base. setProgress either restores that base or stacks a colored layer over it
 * whose right inset shrinks as progress moves from min toward max. Min, max and whether the
 * theme's loading color may be used come from layout attributes.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import kotlin.math.min

class MibevelProgressButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = R.attr.buttonStyle
): MibevelButton(
        context,
        attrs,
        defStyle
) {

    private var progress: Int = 0
    private var min: Int = 0
    private var max: Int = 100
    private var loadingEnabled: Boolean = false
    /**
     * Set only by update(); until then setProgress layers over a null base.
     */
    private var baseBackground: Drawable? = null

    init {
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.MibevelProgressButton, 0, 0)
            try {
                loadingEnabled = ta.getBoolean(2, false)
                min = ta.getInt(1, 0)
                max = ta.getInt(0, 100)
            } finally {
                ta.recycle()
            }
        }
    }

    fun getMax() = max
    fun getProgress() = progress
    fun setProgress(progress: Int) {
        this.progress = progress
        // At or below min the plain background is restored and no overlay is drawn.
        if (progress <= min) {
            background = baseBackground
        } else {
            // a missing or white loading color falls back to the background lightened by 20%
            val bg = LayerDrawable(arrayOf(
                    baseBackground,
                    ColorDrawable(
                            (if (loadingEnabled) theme.placeOrderLoadingColor else null).let {
                                if (it != null && it.r == 255 && it.g == 255 && it.b == 255) null else it
                            }?.formattedColor ?: getBackgroundColor().clone().also {
                                // Each channel moves 20% toward white; for example, 100 becomes
                                // (100 * 0.8 + 51).toInt() = 131, and min caps the result at 255.
                                it.r = min(255, (it.r * (1 - 0.2f) + 255 * 0.2f).toInt())
                                it.g = min(255, (it.g * (1 - 0.2f) + 255 * 0.2f).toInt())
                                it.b = min(255, (it.b * (1 - 0.2f) + 255 * 0.2f).toInt())
                            }.formattedColor
                    )
            ))

            // The overlay is inset from the right by the unfilled share of the measured width.
            // With min 0, max 100, progress 25 and width 400, the inset is 400 * 0.75 = 300, so
            // the left 100 px are filled. Before measurement, measuredWidth is 0, so the inset is
            // 0 and the overlay covers the whole button.
            bg.setLayerInset(1, 0, 0,
                    (measuredWidth * (1f - 1f * (progress - min) / (max - min))).toInt(), 0)
            background = bg
        }
    }

    /**
     * Runs after the parent refreshes its styling, so the freshly set background becomes the base
     * that later progress layers sit on.
     */
    override fun update() {
        super.update()
        baseBackground = background
    }
}
