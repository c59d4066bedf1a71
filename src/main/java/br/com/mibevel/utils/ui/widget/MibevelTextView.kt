/*
 * Text view that takes its text color, and optionally the tint of its compound drawables, from a
 * color role resolved against the store theme. The constructor reads the XML attributes, then
 * either forces a fixed role for known text styles or resolves the role given in XML.
 * applyColorRole changes the stored role and color later on. Every color change ends in
 * applyCompoundTint, which passes the current drawables back through setCompoundDrawables so they
 * get the same resolved color.
 */
package br.com.mibevel.utils.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.MibevelThemeColors
import app.util.WeakLazy

open class MibevelTextView : AppCompatTextView {

    /**
     * Both stay -1 when the attribute is absent; a textStyle of -1 falls to the else branch of the
     * constructor.
     */
    private var textStyle = -1
    private var colorRole = -1
    private var autoTint = false
    private var customColor: Int? = null
    /**
     * The theme comes from ThemeProvider, which returns a mocked theme in the layout editor.
     */
    private val themeDelegate = WeakLazy(ThemeProvider(this))
    private val mibevelTheme: MibevelTheme by themeDelegate

    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var styleRes = Typeface.NORMAL
        var activateFont = false
        // The attributes are read by index, so each index must match its position in
        // R.styleable.MibevelTextView.
        this.context.theme.obtainStyledAttributes(attrs, R.styleable.MibevelTextView, 0, 0).apply {
            try {
                textStyle = getInteger(2, -1)
                styleRes = if (getBoolean(0, false)) Typeface.BOLD else Typeface.NORMAL
                activateFont = getBoolean(1, false)
                autoTint = getBoolean(5, false)
                colorRole = getInteger(3, -1)
                // A custom color is read only for role 4, so every other role keeps customColor
                // null.
                if (colorRole == 4) {
                    customColor = getInteger(4, -1)
                }
            } finally {
                recycle()
            }
        }
        if (activateFont) {
            setTypeface(typeface, styleRes)
        }
        // Styles 0, 1, 2, 4, 5, 6 and 7 override any role set in XML; any other value keeps the
        // XML role.
        when (textStyle) {
            0 -> {
                applyColorRole(4, ContextCompat.getColor(this.context, R.color.mibevel_color_white))
            }
            2, 6 -> {
                applyColorRole(4, Color.BLACK)
            }
            1, 4 -> {
                applyColorRole(6, null)
            }
            5, 7 -> {
                applyColorRole(1, null)
            }
            else -> {
                // Unlike applyColorRole, a color that does not resolve leaves the text color
                // untouched instead of falling back to gray.
                val resolved = MibevelThemeColors.resolveColorInt(mibevelTheme, colorRole, customColor)
                if (resolved != null) {
                    setTextColor(resolved)
                    applyCompoundTint()
                }
            }
        }
    }

    /**
     * Stores the role and color so that later setCompoundDrawables calls tint with the same
     * values; if the color does not resolve, the text turns gray.
     */
    fun applyColorRole(role: Int, color: Int?) {
        colorRole = role
        customColor = color
        val resolved = MibevelThemeColors.resolveColorInt(mibevelTheme, colorRole, customColor)
        setTextColor(resolved ?: ContextCompat.getColor(context, R.color.mibevel_color_gray))
        applyCompoundTint()
    }

    /**
     * With autoTint on, each non-null drawable is mutated and tinted SRC_IN with the resolved
     * color, or with gray if none resolves; final keeps subclasses on this path.
     */
    final override fun setCompoundDrawables(
            left: Drawable?,
            top: Drawable?,
            right: Drawable?,
            bottom: Drawable?
    ) {
        if (!autoTint) {
            super.setCompoundDrawables(left, top, right, bottom)
            return
        }
        val resolved = MibevelThemeColors.resolveColorInt(mibevelTheme, colorRole, customColor)
        val fallback = resolved ?: ContextCompat.getColor(context, R.color.mibevel_color_gray)
        super.setCompoundDrawables(
                tintDrawable(left, fallback),
                tintDrawable(top, fallback),
                tintDrawable(right, fallback),
                tintDrawable(bottom, fallback)
        )
    }

    private fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) return null
        // mutate keeps the color filter from spreading to other drawables that share the same
        // state.
        return drawable.mutate().also { mutable ->
            mutable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    private fun applyCompoundTint() {
        val drawables = compoundDrawables
        // Setting the current drawables again sends them through the override above, which applies
        // the new tint.
        if (drawables.size >= 4 && autoTint) {
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

}
