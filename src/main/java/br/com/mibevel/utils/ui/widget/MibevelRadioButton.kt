/*
 * Tints a RadioButton's circle with separate colors for the checked and unchecked states. Each
 * state is described by a mode and optional value pair that MibevelThemeColors.resolveColorInt
 * turns into a color against the store theme. The defaults are mode 1 with no value when checked
 * and mode 4 with colorUnchecked when unchecked. Three attribute groups can override these: a
 * shared pair for both states, then a checked-only pair and an unchecked-only pair, read in that
 * order so the specific ones win. updateButtonTint rebuilds the ColorStateList from the current
 * pairs.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelThemeColors
import app.util.WeakLazy

class MibevelRadioButton  (
        context: Context,
        attrs: AttributeSet?
): RadioButton(
        context,
        attrs,
        android.R.attr.radioButtonStyle
) {

    /**
     * Falls back to the mocked theme when the store returns none, so this is never null.
     */
    private val theme: MibevelTheme by WeakLazy {
        if (isInEditMode) StoreTheme.getMockedTheme()
        else StoreTheme.getInstance().getMibevelTheme() ?: StoreTheme.getMockedTheme()
    }

    /**
     * The first element is the mode and the second the optional value, both passed to
     * resolveColorInt.
     */
    private var checkedTint: Pair<Int, Int?> = 1 to null
    private var uncheckedTint: Pair<Int, Int?> = 4 to ContextCompat.getColor(context, R.color.colorUnchecked)

    init {
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.MibevelRadioButton,
                    android.R.attr.radioButtonStyle,
                    0
            )
            try {
                // Shared pair, with the mode at index 0 and the optional value at index 3; both
                // states take the same pair.
                if (ta.hasValue(0)) {
                    val mode = ta.getInt(0, 1)
                    if (ta.hasValue(3)) {
                        val value = ta.getInt(3, 0)
                        checkedTint = mode to value
                        updateButtonTint()
                        uncheckedTint = mode to value
                    } else {
                        checkedTint = mode to null
                        updateButtonTint()
                        uncheckedTint = mode to null
                    }

                    updateButtonTint()
                }

                // Checked-only pair from indices 1 and 4, read after the shared pair so it
                // replaces the checked half.
                if (ta.hasValue(1)) {
                    val mode = ta.getInt(1, 1)
                    if (ta.hasValue(4)) {
                        val value = ta.getInt(4, 0)
                        checkedTint = mode to value
                    } else {
                        checkedTint = mode to null
                    }

                    updateButtonTint()
                }

                // Unchecked-only pair from indices 2 and 5, which likewise replaces the unchecked
                // half.
                if (ta.hasValue(2)) {
                    val mode = ta.getInt(2, 1)
                    if (ta.hasValue(5)) {
                        val value = ta.getInt(5, 0)
                        uncheckedTint = mode to value
                    } else {
                        uncheckedTint = mode to null
                    }

                    updateButtonTint()
                }
            } finally {
                ta.recycle()
            }
        }

        // Runs even without attributes so the default pairs are applied.
        updateButtonTint()
    }

    /**
     * The first state matches checked and the second matches not checked. A pair that resolves to
     * null falls back to colorUnchecked for that state.
     */
    private fun updateButtonTint() {
        val defTint = ContextCompat.getColor(context, R.color.colorUnchecked)
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
        val colors = intArrayOf(
                MibevelThemeColors.resolveColorInt(theme, checkedTint.first, checkedTint.second) ?: defTint,
                MibevelThemeColors.resolveColorInt(theme, uncheckedTint.first, uncheckedTint.second) ?: defTint
        )

        buttonTintList = ColorStateList(states, colors)
    }
}
