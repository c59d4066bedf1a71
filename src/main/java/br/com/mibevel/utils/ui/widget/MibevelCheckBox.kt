/*
 * A checkbox whose button drawable is assembled once in the constructor from a check style,
 * optional custom shape drawables, a check icon and a theme-resolved color. Four tinted copies of
 * the shapes cover checked/unchecked × enabled/disabled, and the checked ones get the check icon
 * layered on top. The result is a state list set as the button drawable; there are no setters, so
 * later theme or attribute changes are not applied.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.MibevelThemeColors

class MibevelCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = R.attr.checkboxStyle) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    private var checkStyle: Int = 0
    private var colorId: Int = 0
    private var customColor: Int = 0
    private var buttonCheckedRes: Int = R.drawable.bg_checkbox_checked_corner
    private var buttonUncheckedRes: Int = R.drawable.bg_checkbox_unchecked_corner
    private var checkIconRes: Int = R.drawable.ic_check_checkbox
    private var iconTinted: Boolean = false

    init {

        var selectedButton: Int? = null
        var unselectedButton: Int? = null

        if (attrs != null) {
            // defStyleAttr is passed here, so values from the theme's checkbox style also count.
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.MibevelCheckBox, defStyleAttr, 0)

            try {
                checkStyle = array.getInteger(5, 0)
                colorId = array.getInteger(0, 0)
                customColor = array.getColor(3, 0)
                // hasValue keeps null when unset, so the check style decides the drawable only if
                // none is given explicitly.
                selectedButton = if (array.hasValue(2)) array.getResourceId(2, R.drawable.bg_checkbox_checked_corner) else null
                unselectedButton = if (array.hasValue(4)) array.getResourceId(4, R.drawable.bg_checkbox_unchecked_corner) else null
                checkIconRes = array.getResourceId(1, R.drawable.ic_check_checkbox)
            } finally {
                array.recycle()
            }
        }

        val theme = if (isInEditMode) {
            StoreTheme.getMockedTheme()
        } else {
            StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()
        }

        // Replaces the raw attribute color with the resolved one; a null result from
        // resolveColorInt throws.
        customColor = MibevelThemeColors.resolveColorInt(theme, colorId, customColor)!!
        buttonCheckedRes = selectedButton ?: when (checkStyle) {
            1 -> {
                R.drawable.bg_checkbox_checked_round
            }
            3 -> {
                R.drawable.bg_checkbox_checked_square
            }
            2 -> {
                R.drawable.bg_checkbox_unchecked_corner
            }
            else -> {
                R.drawable.bg_checkbox_checked_corner
            }
        }

        // Styles 1 and 3 use their checked shape for unchecked too; only the tint tells the
        // states apart.
        buttonUncheckedRes = unselectedButton ?: if (checkStyle == 1) R.drawable.bg_checkbox_checked_round else if (checkStyle == 3) R.drawable.bg_checkbox_checked_square else R.drawable.bg_checkbox_unchecked_corner
        // Styles 2 and 3 draw the check icon in the theme color; the others draw it white.
        iconTinted = checkStyle == 2 || checkStyle == 3

        // Four separate mutated copies are needed because each state gets its own tint; shared
        // state would leave only the last tint visible.
        val checkedEnabled = ResourcesCompat.getDrawable(resources, buttonCheckedRes, null)!!.mutate()
        val uncheckedEnabled = ResourcesCompat.getDrawable(resources, buttonUncheckedRes, null)!!.mutate()
        val checkedDisabled = ResourcesCompat.getDrawable(resources, buttonCheckedRes, null)!!.mutate()
        val uncheckedDisabled = ResourcesCompat.getDrawable(resources, buttonUncheckedRes, null)!!.mutate()

        val checkIcon = ResourcesCompat.getDrawable(
                resources,
                when {
                    // The default icon is swapped for its round variant on square or round shapes;
                    // a custom icon is kept as is.
                    checkIconRes == R.drawable.ic_check_checkbox && (buttonCheckedRes == R.drawable.bg_checkbox_checked_square || buttonCheckedRes == R.drawable.bg_checkbox_checked_round) ->
                        R.drawable.ic_check_checkbox_round
                    else ->
                        checkIconRes
                }, null)!!.mutate()

        applyTint(checkedEnabled, customColor)
        applyTint(uncheckedEnabled, ResourcesCompat.getColor(resources, R.color.checkboxEnabledUnchecked, null))
        // Both disabled states share one color, so only the icon layer tells them apart.
        applyTint(checkedDisabled, ResourcesCompat.getColor(resources, R.color.checkboxUncheckedDisabled, null))
        applyTint(uncheckedDisabled, ResourcesCompat.getColor(resources, R.color.checkboxUncheckedDisabled, null))
        applyTint(checkIcon, if (iconTinted) customColor else ResourcesCompat.getColor(resources, R.color.white, null))

        // The same checkIcon instance is layered into both checked lists.
        val checkedEnabledLayerList = LayerDrawable(arrayOf(checkedEnabled, checkIcon))
        val checkedDisabledLayerList = LayerDrawable(arrayOf(checkedDisabled, checkIcon))

        // StateListDrawable uses the first matching entry; a negated attribute means that state
        // must be absent, and the four entries cover every combination.
        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled), checkedEnabledLayerList)
        stateList.addState(intArrayOf(-android.R.attr.state_checked, android.R.attr.state_enabled), uncheckedEnabled)
        stateList.addState(intArrayOf(android.R.attr.state_checked, -android.R.attr.state_enabled), checkedDisabledLayerList)
        stateList.addState(intArrayOf(-android.R.attr.state_checked, -android.R.attr.state_enabled), uncheckedDisabled)

        this.buttonDrawable = stateList

        this.invalidate()
    }

    companion object {

        private fun applyTint(backgroundDrawable: Drawable, color: Int) {
            // ShapeDrawable is colored through its paint; other drawables go through
            // DrawableCompat.setTint.
            if (backgroundDrawable is ShapeDrawable) {
                backgroundDrawable.paint.color = color
            } else {
                DrawableCompat.setTint(backgroundDrawable, color)
            }
        }
    }
}
