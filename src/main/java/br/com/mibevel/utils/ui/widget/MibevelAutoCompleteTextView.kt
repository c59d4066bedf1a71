/*
 * Autocomplete field that shows its error text in its own PopupWindow, anchored under the field
 * next to the error icon. setError stores the text, sets the icon as the end drawable, and shows
 * the popup only while focused. Focus changes show or dismiss the popup. A show requested before
 * the view has a window is deferred until attach. setFrame re-measures and moves the popup after
 * layout, and any text edit clears a stored error.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable

import br.com.mibevel.utils.R

import kotlin.math.ceil

/**
 * AutoCompleteTextView that shows its error message in its own popup window
 */
@Suppress("unused")
open class MibevelAutoCompleteTextView : AppCompatAutoCompleteTextView {

    companion object {

        const val NONE = 0
    }

    /**
     * Set when the error text cannot be converted. It is checked only in onDetachedFromWindow,
     * onAttachedToWindow and setFrame, and is never reset here.
     */
    private var suppressPopup: Boolean = false
    private var errorPopup: ErrorPopupWindow? = null
    private var errorText: CharSequence? = null
    /**
     * Recorded by setError(CharSequence) from the clear icon and used by the popup offsets. They
     * stay 0 if only the two-argument setError is called.
     */
    private var errorIconWidth: Int = 0
    private var errorIconHeight: Int = 0
    /**
     * Set when showPopup runs without a window token. onAttachedToWindow consumes it, and detach
     * or focus loss cancels it.
     */
    private var pendingPopup: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MibevelEditText)
        val freezesText = a.getBoolean(0, false)
        a.recycle()

        // When the first MibevelEditText attribute is true, long click and text selection are
        // disabled.
        if (freezesText) {
            val blocker = LongClickBlocker()
            setOnLongClickListener(blocker)
            isLongClickable = false
            setTextIsSelectable(false)
            customSelectionActionModeCallback = SelectionActionModeBlocker()
        }
    }

    /**
     * Dismissing on detach and clearing the pending flag stops a later attach from reopening an
     * error popup for a view that left its window.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!suppressPopup && this.errorText != null) {
            this.errorPopup?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            pendingPopup = false
        }
    }

    /**
     * On focus loss the popup is dismissed but kept, so the next focus reuses it.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            if (this.errorText != null) {
                showPopup()
            }
        } else {
            if (this.errorText != null) {
                this.errorPopup?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                pendingPopup = false
            }
        }
    }

    /**
     * If stringOrSpannedString throws, the platform error handling takes over and this view's
     * popup handling is suppressed.
     */
    final override fun setError(error: CharSequence?, icon: Drawable?) {
        try {
            this.errorText = TextUtils.stringOrSpannedString(error)
        } catch (e: Exception) {
            e.printStackTrace()
            suppressPopup = true
            super.setError(error, icon)
            return
        }

        setCompoundDrawables(null, null, icon, null)

        // A null error drops the popup entirely, so the next error builds a fresh one. A non-null
        // error on an unfocused field is only stored until focus arrives.
        if (error == null) {
            errorPopup?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
                errorPopup = null
            }
        } else {
            if (isFocused) {
                showPopup()
            }
        }
    }

    /**
     * Text wraps at the view width minus the text view's padding, with 200 px when that is
     * negative. Example: width 300 and padding 16+16 wrap at 268. Lines of 250.4 and 180 px then
     * give a popup width of 32+251=283, and the height is the layout height plus the vertical
     * padding.
     */
    private fun measurePopup(popup: PopupWindow, text: CharSequence?, textView: TextView) {
        val paddingH = textView.paddingLeft + textView.paddingRight
        val paddingV = textView.paddingTop + textView.paddingBottom

        val width = this@MibevelAutoCompleteTextView.width - paddingH
        val textWidth = if (width < 0) 200 else width

        var lineCount = StaticLayout(
                text, textView.paint,
                textWidth, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, true
        ).lineCount

        var maxWidth = 0f

        for (i in 0 until lineCount) {
            maxWidth = kotlin.math.max(
                    maxWidth, StaticLayout(
                    text, textView.paint,
                    textWidth, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, true
            ).getLineWidth(i)
            )
        }

        popup.width = paddingH + ceil(maxWidth.toDouble()).toInt()
        popup.height = StaticLayout(
                text, textView.paint,
                textWidth, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, true
        ).height + paddingV
    }

    /**
     * Places the popup near the icon. Example at density 2: view 400, popup 283, paddingRight 20,
     * icon 48 gives 400-283-20-24+50-24 = 99 px.
     */
    private fun popupOffsetX(): Int {
        val density = resources.getDisplayMetrics().density
        return width - this.errorPopup!!.width - paddingRight -
                errorIconWidth / 2 + (25 * density + 0.5f).toInt() - (12 * density).toInt()
    }

    /**
     * iconY is the icon's top, centred in the content area. Subtracting the view height makes the
     * offset relative to the view's bottom. Example: height 100, compound paddings 10 and 10, icon
     * 48, density 2 gives 26+48-100-2+8 = -20.
     */
    private fun popupOffsetY(): Int {
        val height = bottom - top - compoundPaddingBottom - compoundPaddingTop
        val iconY = compoundPaddingTop + (height - this.errorIconHeight) / 2
        val density = resources.getDisplayMetrics().density
        return iconY + this.errorIconHeight - this.height - 2 + (4 * density).toInt()
    }

    private fun showPopup() {
        if (windowToken == null) {
            pendingPopup = true
            return
        }

        val density = resources.getDisplayMetrics().density

        // The 200x50 dp size is only an initial value; measurePopup replaces it before every show.
        // The popup is not focusable and uses INPUT_METHOD_NEEDED, so the field keeps focus and
        // input.
        if (this.errorPopup == null) {
            val err = TextView(context)
            err.setTextColor(getColor(context , R.color.error_color))
            errorPopup = ErrorPopupWindow(
                    err,
                    (200 * density + 0.5f).toInt(),
                    (50 * density + 0.5f).toInt()
            )
            errorPopup?.let {
                val offset = (8 * density).toInt()
                it.getTextView().setPadding(offset, offset, offset, offset)
                it.isFocusable = false
                it.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            }

        }

        errorPopup?.apply {
            val v: TextView = this.contentView as TextView
            measurePopup(this, errorText, v)
            v.text = errorText
            // After showing, the popup background is picked from whether it opened above the
            // field.
            showAsDropDown(
                    this@MibevelAutoCompleteTextView,
                    popupOffsetX(), popupOffsetY()
            )
            setAboveAnchor(this.isAboveAnchor)
        }
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!suppressPopup && pendingPopup) {
            showPopup()
            pendingPopup = false
        }
    }

    /**
     * Any edit while a non-empty error is stored clears that error and its popup.
     */
    final override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)

        this.errorText?.let {
            if (0.compareTo(it.length) < 0) {
                setError(null)
            }
        }
    }

    final override fun setError(error: CharSequence?) {
        if (error == null) {
            setError(null, null)
        } else {
            // The clear icon's intrinsic size is stored and used as its bounds before being passed
            // on as the error icon.
            var dr: Drawable = getDrawable(context,
                    R.drawable.abc_ic_clear_material)!!
            with (dr) {
                errorIconWidth = intrinsicWidth
                errorIconHeight = intrinsicHeight
                setBounds(0, 0, errorIconWidth, errorIconHeight)
            }

            setError(error, dr)
        }
    }

    /**
     * After each layout change, the popup is re-measured and moved to follow the field.
     */
    final override fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        val result = super.setFrame(left, top, right, bottom)

        if (!suppressPopup) {
            errorPopup?.apply {
                var v: TextView = contentView as TextView

                measurePopup(this, errorText, v)
                update(
                    this@MibevelAutoCompleteTextView,
                        popupOffsetX(), popupOffsetY(),
                        width, height
                )
            }
        }

        return result
    }

    /**
     * Popup that swaps its background between the below and above variants to match which side of
     * the anchor it sits on.
     */
    private inner class ErrorPopupWindow(
            private val mView: TextView,
            w: Int,
            h: Int
    ) : PopupWindow(mView, w, h) {

        private var aboveAnchor: Boolean = false

        fun setAboveAnchor(aboveAnchor: Boolean) {
            this.aboveAnchor = aboveAnchor
            mView.setBackgroundResource(
                if (aboveAnchor) R.drawable.popup_inline_error_above
                else R.drawable.popup_inline_error
            )
        }

        fun getTextView(): TextView {
            return mView
        }

        /**
         * Repositioning can flip the popup above or below the anchor. The background changes only
         * when that side differs from the stored one.
         */
        override fun update(x: Int, y: Int, w: Int, h: Int, force: Boolean) {
            super.update(x, y, w, h, force)
            val above = isAboveAnchor()
            if (above != this.aboveAnchor) {
                setAboveAnchor(above)
            }
        }
    }
}
