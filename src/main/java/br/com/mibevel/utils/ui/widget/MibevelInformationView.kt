/*
 * Builds a themed information box by inflating view_information into this FrameLayout, then
 * coloring and filling its icon, title and description from layout attributes. One attribute picks
 * an index into the paired ICON_COLORS and BACKGROUND_COLORS arrays, which gives a matching tint
 * and background. applyTint forwards one mode and value to all three children so they are colored
 * together. setTitle and setDescription hide their view on null and show it otherwise, and
 * resetColors reapplies index 2 of both arrays.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ui.hide
import ui.show

class MibevelInformationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 4
) : FrameLayout(context, attrs, 0) {

    /**
     * Lazy so the lookup happens after init has inflated the layout; touching these before
     * inflation would find nothing.
     */
    private val iconView: MibevelImageView by lazy{
        findViewById<MibevelImageView>(R.id.mibevelImageView14)
    }
    private val titleView: MibevelTextView by lazy {
        findViewById<MibevelTextView>(R.id.mibevelTextView15)
    }
    private val descriptionView: MibevelTextView by lazy {
        findViewById<MibevelTextView>(R.id.mibevelTextView13)
    }

    init {
        // Must come before any attribute handling, since applyTint, setTitle and setDescription
        // reach the lazily found children.
        View.inflate(context, R.layout.view_information, this)

        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.MibevelInformationView, 0, 0)
            try {


                // The index must be 0 to 3, and the same pos selects from both arrays, so the two
                // arrays must keep the same length and matching order. The tint is passed as mode
                // 4 with a concrete color int.
                if (ta.hasValue(5)) {
                    val pos = ta.getInt(5, 0)
                    applyTint(4, ContextCompat.getColor(context, ICON_COLORS[pos]))
                    setBackgroundColor(ContextCompat.getColor(context, BACKGROUND_COLORS[pos]))
                }

                // Runs after the palette block, so an explicit tint attribute overrides the
                // palette's icon and text tint while keeping its background.
                if (ta.hasValue(0)) {
                    applyTint(
                        ta.getInt(
                            0,
                            4
                        ), ta.getInt(1, Color.BLACK)
                    )
                }

                // A missing string attribute yields null, which hides that text view.
                setTitle(ta.getString(4))
                setDescription(ta.getString(2))
            } finally {
                ta.recycle()
            }
        }
    }

    fun applyTint(mode: Int, value: Int?) {
        iconView.setColorMode(mode, value)
        titleView.applyColorRole(mode, value)
        descriptionView.applyColorRole(mode, value)
    }

    fun setDescription(text: CharSequence?) {
        if (text == null) descriptionView.hide()
        else {
            descriptionView.show()
            descriptionView.text = text
        }
    }

    fun setTitle(text: String?) {
        if (text == null) titleView.hide()
        else {
            titleView.show()
            titleView.text = text
        }
    }

    fun hideIcon() {
        iconView.hide()
    }

    /**
     * Index 2 selects colorInformation for the tint and the matching third background entry.
     */
    fun resetColors() {
        applyTint(4, ContextCompat.getColor(context, ICON_COLORS[2]))
        setBackgroundColor(ContextCompat.getColor(context, BACKGROUND_COLORS[2]))
    }

    companion object {
        private val ICON_COLORS = arrayOf(
            R.color.colorPositive,
            R.color.colorOneLevel,
            R.color.colorInformation,
            R.color.colorNegative
        )
        private val BACKGROUND_COLORS = arrayOf(
            R.color.colorOneBackground,
            2131099765,
            2131099767,
            2131099763
        )
    }
}
