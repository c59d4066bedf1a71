/*
 * Tints an AppCompatImageView from a color mode and an optional explicit value. The pair is read
 * from layout attributes at construction and can be changed later through setColorMode. Both paths
 * store the pair in the mode and value fields and pass it to MibevelThemeColors.resolveColorInt
 * with the current store theme, or a mocked theme in the layout editor. A non-null result becomes
 * the image's color filter.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelThemeColors

class MibevelImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = DEFAULT_STYLE
): AppCompatImageView(
        context,
        attrs,
        defStyle
) {

    /**
     * Stays -1 when no attributes are given or the mode attribute is absent.
     */
    private var mode: Int = -1
    /**
     * Null unless XML set mode 4, or holds whatever setColorMode last passed.
     */
    private var value: Int? = null

    init {
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.MibevelImageView, defStyle, 0)
            try {
                mode = ta.getInteger(0, -1)
                // only pattern 4 reads an explicit color value
                if(mode == 4){
                    value = ta.getInteger(1, 0)
                }
            } finally {
                ta.recycle()
            }
        }

        // Runs even without attributes, so a view built in code still resolves a tint for mode -1
        // and a null value.
        applyTheme(value)
    }

    fun setColorMode(mode: Int, value: Int?) {
        this.mode = mode
        this.value = value
        applyTheme(value)
    }

    /**
     * A null result leaves the current color filter untouched, so switching to a mode that
     * resolves nothing does not clear an earlier tint.
     */
    private fun applyTheme(value: Int?) = MibevelThemeColors.resolveColorInt(
            mibevelTheme = if (isInEditMode) StoreTheme.getMockedTheme() else StoreTheme.getInstance().getMibevelTheme(),
            mode = mode,
            value = value)?.let { setColorFilter(it) }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
