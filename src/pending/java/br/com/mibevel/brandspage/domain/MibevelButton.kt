/*
 * Builds a themed button whose text color, icon tint, icon padding and background are all settled
 * once, inside the three-argument constructor. XML attributes fill the style fields either
 * directly or through a legacy preset that decodeOldType expands, and the store's UI format can
 * then turn ROUND into FLAT. The theme feeds MibevelThemeColors for both the text color and
 * getBackgroundColor. FULL buttons get a tinted solid shape, and BORDERED ones get a tinted
 * outline inside a ripple.
 */
package br.com.mibevel.brandspage.domain

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.model.MibevelColor
import br.com.mibevel.provider.utils.UIFormat
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelThemeColors
import resources.Styleable
import app.util.WeakLazy

open class MibevelButton: AppCompatButton {
    /**
     * Chooses which shape set, round, flat or corner, supplies the background and the ripple mask.
     */
    enum class Format {
        ROUND,
        FLAT,
        CORNER
    }

    /**
     * FULL paints a solid tinted shape and uses the fixed fallback text color. BORDERED draws a
     * tinted outline wrapped in a ripple and reuses the background color for its text.
     */
    enum class Fill {
        FULL,
        BORDERED
    }

    /**
     * The layout editor always gets the mocked theme. At run time the store theme is used, and the
     * mocked one replaces it when it is null.
     */
    private val theme by WeakLazy {
        when {
            isInEditMode -> StoreTheme.getMockedTheme()
            else -> StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()
        }
    }

    /**
     * Stays -1 unless attribute 1 is set, which also moves colorIndex to 4; both values go to
     * resolveColor in getBackgroundColor.
     */
    private var overrideColor = -1
    private var iconTint: Boolean = true
    private var format: Format = Format.ROUND
    private var colorIndex = 3
    private var fill: Fill = Fill.FULL
    /**
     * Read from attribute 5 with default -1. Only the value 4 makes the constructor read an
     * explicit textColor from attribute 6; otherwise textColor stays null.
     */
    private var colorStyle: Int? = null
    private var textColor: Int? = null

    private var iconPadding: Int = 0

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses the button style
     * attribute as the default style.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 2130968724)

    /**
     * Perform inflation from XML and apply a class-specific base style from a theme attribute.
     */
    @Suppress("ConstantConditionIf")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With no attributes every style field keeps its default: ROUND, FULL, colorIndex 3,
        // tinted icons and no icon padding.
        if (attrs != null) {
            // Attribute indexes below refer to positions in Styleable.MibevelButton.
            val arr = context.theme.obtainStyledAttributes(attrs, Styleable.MibevelButton, 0, 0)
            // The finally block recycles the typed array even when a lookup below throws.
            try {
                // A non-zero legacy type selects a preset of format, color and fill
                when (arr.getInteger(8, 0)) {
                    0 -> {
                        colorIndex = arr.getInteger(0, 3)
                        // Attribute values are used as raw ordinals, so a fill above 1 or a format
                        // above 2 throws ArrayIndexOutOfBoundsException, and the array is still
                        // recycled.
                        fill = Fill.values()[arr.getInteger(3, Fill.FULL.ordinal)]
                        format = Format.values()[arr.getInteger(4, Format.ROUND.ordinal)]
                        colorStyle = arr.getInteger(5, -1)

                        if (colorStyle == 4) {
                            textColor =
                                arr.getColor(6, -1)
                        }
                    }

                    // Legacy values 1 to 13 each go to decodeOldType, where 1 only resets fill to
                    // FULL. Values above 13 match no branch and leave the defaults.
                    1 -> decodeOldType(1)
                    2 -> decodeOldType(2)
                    3 -> decodeOldType(3)
                    4 -> decodeOldType(4)
                    5 -> decodeOldType(5)
                    6 -> decodeOldType(6)
                    7 -> decodeOldType(7)
                    8 -> decodeOldType(8)
                    9 -> decodeOldType(9)
                    10 -> decodeOldType(10)
                    11 -> decodeOldType(11)
                    12 -> decodeOldType(12)
                    13 -> decodeOldType(13)
                }

                // Checked after the presets, so an explicit color wins over any colorIndex chosen
                // above.
                if (arr.hasValue(1)) {
                    colorIndex = 4
                    overrideColor = arr.getColor(1, -1)
                }

                iconTint = arr.getBoolean(7, true)
                iconPadding = arr.getDimensionPixelSize(2, 0)
            } finally {
                arr.recycle()
            }
        }

        // Only a ROUND button follows the store's UI format: ROUNDED keeps it round and SQUARED
        // makes it FLAT. Buttons set to FLAT or CORNER are left alone.
        if (format != Format.FLAT && format != Format.CORNER && !isInEditMode) {
            if (StoreTheme.getInstance().uiFormat == UIFormat.ROUNDED) {
                format = Format.ROUND
            }
            else if(StoreTheme.getInstance().uiFormat == UIFormat.SQUARED) {
                format = Format.FLAT
            }
        }

        // When resolveColorInt returns null, the fallback depends on fill: BORDERED text takes the
        // background color, and FULL text takes a fixed color loaded through ContextCompat.
        val finalColor = MibevelThemeColors.resolveColorInt(
            theme,
            colorStyle,
            textColor
        ) ?: when (fill) {
            Fill.BORDERED -> getBackgroundColor().formattedColor
            else -> ContextCompat.getColor(context, 2131100444)
        }
        setTextColor(finalColor)

        // Tint the compound drawables with the text color
        if (compoundDrawables.count() >= 4 && iconTint) {
            this.setCompoundDrawables(
                tintDrawable(
                    compoundDrawables[0],
                    finalColor
                ),
                tintDrawable(
                    compoundDrawables[1],
                    finalColor
                ),
                tintDrawable(
                    compoundDrawables[2],
                    finalColor
                ),
                tintDrawable(
                    compoundDrawables[3],
                    finalColor
                )
            )
        }

        // Each side gets extra padding for the icon on the opposite side
        if (compoundDrawables.filterNotNull().isNotEmpty()) {
            // Example: a 24 px drawable at index 2 and an iconPadding of 8 widen the left padding
            // by 32. With no drawable at index 0, the right padding grows by 8.
            val right = compoundDrawables.getOrNull(0)
            val left = compoundDrawables.getOrNull(2)

            val marginRight =
                (left?.intrinsicWidth?.plus(iconPadding)) ?: iconPadding

            val marginLeft =
                (right?.intrinsicWidth?.plus(iconPadding)) ?: iconPadding

            this.setPadding(
                paddingLeft + marginRight,
                paddingTop,
                paddingRight + marginLeft,
                paddingBottom
            )
        }

        if (fill == Fill.FULL) {
            val color: MibevelColor = getBackgroundColor()

            // Each shape is mutated before the color filter so the tint stays on this button's
            // drawable. A missing drawable makes !! throw.
            val default = when (format) {
                Format.ROUND -> ContextCompat.getDrawable(context, 2131231381)!!.mutate()
                Format.CORNER -> ContextCompat.getDrawable(context, 2131231058)!!.mutate()
                Format.FLAT -> ContextCompat.getDrawable(context, 2131231056)!!.mutate()
            }

            default.setColorFilter(color.formattedColor, PorterDuff.Mode.SRC_IN)
            background = default
        } else {
            val color: MibevelColor = getBackgroundColor()

            val default = when (format) {
                Format.ROUND -> ContextCompat.getDrawable(context, 2131230852)!!.mutate()
                Format.CORNER -> ContextCompat.getDrawable(context, 2131230849)!!.mutate()
                Format.FLAT -> ContextCompat.getDrawable(context, 2131230847)!!.mutate()
            }

            default.setColorFilter(color.formattedColor, PorterDuff.Mode.SRC_IN)

            val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
            // The ripple uses the background color with alpha set to 0.5, set on the clone rather
            // than on the color returned by getBackgroundColor.
            val colors = intArrayOf(color.clone().let { it.a = 0.5f; it }.formattedColor)
            val colorStateList = ColorStateList(states, colors)

            val mask = when (format) {
                Format.ROUND -> ContextCompat.getDrawable(context, 2131230853)!!.mutate()
                Format.CORNER -> ContextCompat.getDrawable(context, 2131230850)!!.mutate()
                Format.FLAT -> ContextCompat.getDrawable(context, 2131230848)!!.mutate()
            }

            background = RippleDrawable(colorStateList, default, mask)
        }
    }

    /**
     * Returns the theme color picked by colorIndex and overrideColor, or the theme's
     * buttonPrimaryColor when resolveColor gives null. The constructor calls it for bordered text
     * and for each background.
     */
    protected fun getBackgroundColor(): MibevelColor {
        val color = MibevelThemeColors.resolveColor(
            theme,
            colorIndex,
            overrideColor
        )
        return color ?: theme.buttonPrimaryColor
    }

    /**
     * Returns null for a missing side; otherwise returns the mutated drawable with tintColor
     * applied through SRC_IN.
     */
    private fun tintDrawable(drawable: Drawable?, @ColorInt tintColor: Int) : Drawable? {
        if (drawable != null) {
            val localDrawable = drawable.mutate()
            localDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            return localDrawable
        }
        return null
    }

    /**
     * Expands a legacy type after resetting fill to FULL. Values 2 to 4 are ROUND, 6 to 8 FLAT and
     * 10 to 12 CORNER, with colorIndex 3, 1 and 2 in turn. Values 5, 9 and 13 are BORDERED
     * variants with colorIndex 1. For example, 7 gives FLAT, FULL, colorIndex 1.
     */
    @SuppressWarnings("MagicNumber")
    private fun decodeOldType(value: Int) {
        fill = Fill.FULL
        when (value) {
            2 -> {
                format = Format.ROUND
                colorIndex = 3
            }
            3 -> {
                format = Format.ROUND
                colorIndex = 1
            }
            4 -> {
                format = Format.ROUND
                colorIndex = 2
            }

            5 -> {
                format = Format.ROUND
                colorIndex = 1
                fill = Fill.BORDERED
            }
            6 -> {
                format = Format.FLAT
                colorIndex = 3
            }
            7 -> {
                format = Format.FLAT
                colorIndex = 1

            }
            8 -> {
                format = Format.FLAT
                colorIndex = 2
            }
            9 -> {
                format = Format.FLAT
                colorIndex = 1
                fill = Fill.BORDERED
            }
            10 -> {
                format = Format.CORNER
                colorIndex = 3
            }
            11 -> {
                format = Format.CORNER
                colorIndex = 1
            }
            12 -> {
                format = Format.CORNER
                colorIndex = 2
            }
            13 -> {
                format = Format.CORNER
                colorIndex = 1
                fill = Fill.BORDERED
            }
        }
    }
}
