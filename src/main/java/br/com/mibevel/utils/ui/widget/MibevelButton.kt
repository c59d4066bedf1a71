/*
 * A button whose background, text color and compound-drawable tint all come from a shape format
 * (ROUND, FLAT, CORNER), a fill (FULL or BORDERED) and a color id resolved against the store
 * theme. The constructor reads either a legacy combined type code or separate color, fill and
 * format attributes; the store's UI format can then turn ROUND into FLAT. Every public setter
 * changes one of these fields and calls update(), which rebuilds text color, icon tint, horizontal
 * padding and background in that order. Padding added for icons is remembered, so the next
 * update() removes it before adding the new amount.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.util.WeakLazy
import br.com.mibevel.provider.model.MibevelColor
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.utils.UIFormat
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.MibevelThemeColors

open class MibevelButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.mibevelButtonStyle) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * In layout preview the mocked theme is used; at runtime the store's theme is used, and the
     * mocked one only when the store has none.
     */
    protected val theme: MibevelTheme by WeakLazy {
        if (this.isInEditMode) {
            StoreTheme.getMockedTheme()
        } else {
            StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()
        }
    }
    /**
     * Read only together with colorId and passed to resolveColor; setColor and the custom-color
     * attribute set it only alongside colorId 4.
     */
    private var customColor: Int = -1
    private var tintDrawable: Boolean = true
    private var format: Format = Format.ROUND
    private var colorId: Int = 3
    private var fill: Fill = Fill.FULL
    /**
     * When resolveColorInt returns null for this id, update() falls back to getTextColor().
     */
    private var textColorId: Int? = null
    private var textCustomColor: Int? = null
    private var drawablePadding: Int = 0
    /**
     * Padding added for compound drawables by the last update(), subtracted on the next one so
     * repeated updates do not pile up.
     */
    private var addedPaddingLeft: Int = 0
    private var addedPaddingRight: Int = 0

    init {
        attrs?.let {
            val arr = context.theme.obtainStyledAttributes(it, R.styleable.MibevelButton, 0, 0)
            try {
                // A non-zero legacy type at index 8 replaces the color, fill, format and
                // text-color attributes entirely.
                val type = arr.getInteger(8, 0)

                if (type != 0) {
                    decodeOldType(type)
                } else {
                    colorId = arr.getInteger(0, 3)
                    // The attribute integer is used as an enum ordinal, so a value outside the
                    // constants throws an index exception.
                    fill = Fill.values()[arr.getInteger(3, Fill.FULL.ordinal)]
                    format = Format.values()[arr.getInteger(4, Format.ROUND.ordinal)]
                    textColorId = arr.getInteger(5, -1)
                    // A text custom color is read only when the text color id is 4.
                    if (textColorId == 4) {
                        textCustomColor = arr.getColor(6, -1)

                    }
                }

                // An explicit custom color wins over both the legacy type and the color id,
                // forcing colorId to 4.
                if (arr.hasValue(1)) {
                    colorId = 4
                    customColor = arr.getColor(1, -1)
                }

                tintDrawable = arr.getBoolean(7, true)
                drawablePadding = arr.getDimensionPixelSize(2, 0)
            } finally {
                arr.recycle()
            }
        }

        // Only a ROUND format can be overridden here, since FLAT and CORNER are excluded;
        // setFormat and setType later bypass this override.
        if (format != Format.FLAT && format != Format.CORNER) {
            if (!isInEditMode) {
                when (StoreTheme.getInstance().getUIFormat()) {
                    UIFormat.ROUNDED -> format = Format.ROUND
                    UIFormat.SQUARED -> format = Format.FLAT
                    else -> {}
                }
            }
        }

        update()
    }

    /**
     * Each helper returns a mutated drawable, so the color filter applied later does not change
     * other users of the same resource; a missing resource throws.
     */
    private fun getBackgroundBorder(format: Format) = when (format) {
        Format.ROUND -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_border_round)!!.mutate()
        Format.CORNER -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_border_corner)!!.mutate()
        Format.FLAT -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_border_flat)!!.mutate()
    }

    private fun getBackgroundBorderMask(format: Format) = when (format) {
        Format.ROUND -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_border_mask_round)!!.mutate()
        Format.CORNER -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_border_mask_corner)!!.mutate()
        Format.FLAT -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_border_mask_flat)!!.mutate()
    }

    private fun getBackgroundFull(format: Format) = when (format) {
        Format.ROUND -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_full_round)!!.mutate()
        Format.CORNER -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_full_corner)!!.mutate()
        Format.FLAT -> ContextCompat.getDrawable(context, R.drawable.mibevel_button_full_flat)!!.mutate()
    }

    protected fun getBackgroundColor(): MibevelColor {
        // Falls back to the theme's primary button color when resolveColor returns null.
        return MibevelThemeColors.resolveColor(theme, colorId, customColor) ?: theme.buttonPrimaryColor
    }

    private fun getTextColor(): Int {
        // A bordered button shows its text in the border color; a filled one uses white on the
        // colored background.
        return if (fill == Fill.BORDERED) {
            getBackgroundColor().formattedColor
        } else {
            ContextCompat.getColor(context, R.color.white)
        }
    }

    private fun tintBackgroundBordered(color: MibevelColor) {

        val drawable = getBackgroundBorder(format)
        drawable.setColorFilter(color.formattedColor, PorterDuff.Mode.SRC_IN)

        // The ripple color is a clone of the border color with a set to 0.5f, listed for the
        // enabled state only.
        val colorStateList = ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_enabled)
                ),
                intArrayOf(
                        color.clone().apply { a = 0.5f }.formattedColor
                )
        )

        // The mask drawable confines the ripple to the button's shape.
        this.background = RippleDrawable(colorStateList, drawable, getBackgroundBorderMask(format))
    }

    private fun tintBackgroundFull(color: MibevelColor) {
        val drawable = getBackgroundFull(format)
        drawable.setColorFilter(color.formattedColor, PorterDuff.Mode.SRC_IN)
        this.background = drawable
    }

    private fun tintDrawableIfNotNull(d: Drawable?, color: Int): Drawable? {
        return if (d == null) null else {
            // mutate() keeps the filter from reaching other drawables built from the same
            // resource.
            val drawable = d.mutate()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawable
        }
    }

    private fun updateDrawableColor(color: Int) {
        val drawables = compoundDrawables
        // compoundDrawables are ordered left, top, right, bottom; nothing is tinted when
        // tintDrawable is false.
        if (drawables.size >= 4 && tintDrawable) {
            setCompoundDrawables(
                    tintDrawableIfNotNull(drawables[0], color),
                    tintDrawableIfNotNull(drawables[1], color),
                    tintDrawableIfNotNull(drawables[2], color),
                    tintDrawableIfNotNull(drawables[3], color))
        }
    }

    private fun updateHorizontalPaddingWithDrawables() {

        val drawables = compoundDrawables
        val drawableNonNull = drawables.filterNotNull()

        // With no icons this returns early, so any padding added by an earlier call is left in
        // place.
        if (drawableNonNull.isEmpty()) return

        var paddingRight = this.drawablePadding
        var paddingLeft = this.drawablePadding

        // The left icon's width goes to the right padding and the right icon's width to the left,
        // keeping the text centered between them; e.g. drawablePadding 8 and a 24 px left icon
        // give right +32 and left +8.
        drawables.getOrNull(0)?.let {
            paddingRight += it.intrinsicWidth
        }

        drawables.getOrNull(2)?.let {
            paddingLeft += it.intrinsicWidth
        }

        // The previously added amounts are taken off the current padding first, so calling this
        // twice yields the same result as once.
        setPadding(this.paddingLeft - addedPaddingLeft + paddingLeft, paddingTop, this.paddingRight - addedPaddingRight + paddingRight, paddingBottom)
        addedPaddingLeft = paddingLeft
        addedPaddingRight = paddingRight
    }

    fun disable() {
        isEnabled = false
        // Also dims the whole view to half opacity; enabled() restores full opacity.
        alpha = 0.5f
    }

    fun enabled() {
        isEnabled = true
        alpha = 1f
    }

    fun setType(type: Int) {
        // Decodes the legacy code and redraws; textColorId and drawable settings are left
        // unchanged.
        decodeOldType(type)
        update()
    }

    private fun decodeOldType(type: Int) {
        // Fill is reset first, so codes outside 2..13 leave format and colorId as they were but
        // make the button FULL.
        fill = Fill.FULL
        // Codes run in groups of four per format (2–5 ROUND, 6–9 FLAT, 10–13 CORNER); the last of
        // each group is BORDERED with colorId 1, e.g. 9 gives FLAT, colorId 1, BORDERED.
        when (type) {
            2 -> {
                format = Format.ROUND
                colorId = 3
            }
            3 -> {
                format = Format.ROUND
                colorId = 1
            }
            4 -> {
                format = Format.ROUND
                colorId = 2
            }
            5 -> {
                format = Format.ROUND
                colorId = 1
                fill = Fill.BORDERED
            }
            6 -> {
                format = Format.FLAT
                colorId = 3
            }
            7 -> {
                format = Format.FLAT
                colorId = 1
            }
            8 -> {
                format = Format.FLAT
                colorId = 2
            }
            9 -> {
                format = Format.FLAT
                colorId = 1
                fill = Fill.BORDERED
            }
            10 -> {
                format = Format.CORNER
                colorId = 3
            }
            11 -> {
                format = Format.CORNER
                colorId = 1
            }
            12 -> {
                format = Format.CORNER
                colorId = 2
            }
            13 -> {
                format = Format.CORNER
                colorId = 1
                fill = Fill.BORDERED
            }
        }
    }

    @JvmOverloads
    fun setColor(colorId: Int, customColor: Int? = null) {
        // colorId 4 needs a custom color, so the call is ignored without one; for other ids the
        // given customColor is discarded and the stored one kept.
        if (colorId == 4 && customColor == null) return

        if (colorId == 4)
            this.customColor = customColor!!

        this.colorId = colorId
        update()
    }

    fun setCustomColor(customColor: Int) {
        setColor(4, customColor)
    }

    fun setFill(fill: Fill) {
        this.fill = fill
        update()
    }

    fun setFormat(format: Format) {
        this.format = format
        update()
    }

    protected open fun update() {
        // The explicit text color id wins; otherwise the color follows the fill via getTextColor.
        val textColor = MibevelThemeColors.resolveColorInt(theme, textColorId, textCustomColor) ?: getTextColor()

        this.setTextColor(textColor)
        // Icons are tinted with the same color as the text.
        updateDrawableColor(textColor)
        updateHorizontalPaddingWithDrawables()

        if (fill == Fill.FULL) {
            tintBackgroundFull(getBackgroundColor())
        } else {
            tintBackgroundBordered(getBackgroundColor())
        }
    }

    /**
     * Converts a dp value to pixels with the current display metrics.
     */
    private fun dip(dipValue: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics)

    /**
     * Builds a filled rectangle stroked in the same color, with 23 dp corners for ROUND, 4 dp for
     * CORNER and square corners for FLAT.
     */
    private fun createBackgroundFullForApi19(format: Format, color: MibevelColor) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color.formattedColor)
        setStroke(dip(2f).toInt(), color.formattedColor)

        when (format) {
            Format.ROUND -> {
                setCornerRadius(dip(23f))
            }
            Format.CORNER -> {
                setCornerRadius(dip(4f))
            }
            Format.FLAT -> {
                //NOTHING TO DO
            }
        }
    }

    /**
     * Ordinals are read straight from layout attributes, so the constant order must match the
     * attribute integers.
     */
    enum class Format(value: Int) {
        ROUND(0),
        FLAT(1),
        CORNER(2)
    }

    enum class Fill(value: Int) {
        FULL(0),
        BORDERED(1)
    }
}
