/*
 * Colors a SwitchCompat's thumb and track each time its drawable state changes. The unchecked
 * thumb is always the utility white. The checked thumb is whatever
 * MibevelThemeColors.resolveColorInt returns for the stored mode and value against the current
 * store theme, or transparent when that is null. The track uses the same grey in both states. The
 * theme is looked up on every state change, so a changed store theme shows at the next change.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.MibevelThemeColors

class MibevelSwitch @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttrs: Int = R.attr.switchStyle
): SwitchCompat(context, attrs, defStyleAttrs) {

    /**
     * Read once at construction and passed to resolveColorInt as the mode.
     */
    private var colorOn: Int? = null
    /**
     * Stays null unless set in init; passed to resolveColorInt as the value.
     */
    private var colorOff: Int? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MibevelSwitch)
        colorOn = ta.getColor(0, Color.WHITE)
        if (colorOn == 4)
            colorOff = ta.getColor(1, 0x00000000)
        ta.recycle()
    }

    /**
     * Both tint lists are rebuilt on each state change. The states array lists unchecked first,
     * and each color array must keep that same order.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
        )

        val thumbColors = intArrayOf(
                ContextCompat.getColor(context, R.color.mibevel_utils_white),
                MibevelThemeColors.resolveColorInt(
                        mibevelTheme = if (isInEditMode) StoreTheme.getMockedTheme() else StoreTheme.getInstance().getMibevelTheme(),
                        mode = colorOn,
                        value = colorOff
                ) ?: Color.TRANSPARENT
        )

        DrawableCompat.setTintList(thumbDrawable, ColorStateList(states, thumbColors))

        val trackColors = intArrayOf( ContextCompat.getColor(context, R.color.mibevel_utils_grey_categories),
                ContextCompat.getColor(context, R.color.mibevel_utils_grey_categories) )

        DrawableCompat.setTintList(trackDrawable, ColorStateList(states, trackColors))
    }
}
