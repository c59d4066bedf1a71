/*
 * Bottom sheet that lists menu rows built from a mutable list of MenuItem, each holding an icon,
 * title, color and listener. Callers fill the list through getItems, for example with
 * MenuItemBuilder, before show, which rebuilds every row from the list each time. The dialog also
 * manages FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS: onCreate records whether the window had the flag
 * before the superclass ran, the flag is cleared while the sheet is created and started, and
 * onStop puts it back only if it was there to begin with.
 */
package br.com.mibevel.utils.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import br.com.mibevel.base.adapter.gridProduct.ProductClickActionListener
import br.com.mibevel.utils.R
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BottomSheetMenuDialog(context: Context) : BottomSheetDialog(context) {
    private val items = arrayListOf<MenuItem>()
    /**
     * Lazy so the lookup happens after the init block sets the content view; the !! throws if the
     * layout lacks the container id.
     */
    private val parentView: Lazy<ViewGroup> = lazy { findViewById<View>(R.id.bottom_sheet_dialog_container)!! as ViewGroup }
    private var flagSet = false

    init {
        setContentView(R.layout.bottom_sheet_menu)
    }

    final override fun show() {
        // Clearing first keeps repeated show calls from stacking duplicate rows.
        parentView.value.removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        items.forEach {
            val inflated = layoutInflater.inflate(R.layout.item_bottom_sheet_menu, parentView.value, false)
            parentView.value.addView(inflated)

            val titleView = inflated.findViewById<TextView>(R.id.menu_title)
            val iconView = inflated.findViewById<ImageView>(R.id.menu_icon)

            iconView.setImageDrawable(it.icon)
            // One color tints both the icon and the title.
            iconView.setColorFilter(it.color)

            titleView.text = it.title
            titleView.setTextColor(it.color)

            inflated.setOnClickListener(ProductClickActionListener(11, it, this))
        }
        super.show()
    }

    class MenuItem(private var _icon: Drawable? = null) {
        private var _title : CharSequence = ""
        private var _listener : (() -> Unit)? = null
        /**
         * Black unless a color is set, e.g. by applyDefaultColor.
         */
        private var _color : kotlin.Int = Color.BLACK

        /**
         * Fills one MenuItem in place. build returns that same instance every time, so later
         * setter calls still change an item already built. With a null context, applyDefaultColor
         * and setIconRes do nothing and setTitleRes stores an empty title.
         */
        class MenuItemBuilder(private var context: Context?) {

            private val item = MenuItem(null)

            fun build(): MenuItem {
                return item
            }

            fun applyDefaultColor() {
                context ?: return
                item.setColor(ContextCompat.getColor(context!!, R.color.color_222222))
            }

            fun setIconRes(@DrawableRes res: Int) {
                context ?: return
                item.setIcon(ContextCompat.getDrawable(context!!, res))
            }

            fun setListener(block: (() -> Unit)?) {
                item.setListener(block)
            }

            fun setTitleRes(@StringRes res: Int) {
                item.setTitle(context?.getString(res) ?: "")
            }
        }

        val color: Int
            get() = _color

        val icon: Drawable?
            get() = _icon

        val listener: (() -> Unit)?
            get() = _listener

        val title: CharSequence
            get() = _title

        fun setColor(color: Int) {
            this._color = color

        }

        fun setIcon(icon: Drawable?) {
            this._icon = icon
        }

        fun setListener(value: (() -> Unit)?) {
            this._listener = value
        }

        fun setTitle(value: String) {
            this._title = value
        }

        override fun toString() = "MenuItem(icon=$icon, title=$title, listener=$listener, color=$color)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is MenuItem) return false

            if (icon != other.icon) return false
            if (title != other.title) return false
            if (listener != other.listener) return false
            if (color != other.color) return false

            return true
        }

        override fun hashCode(): Int {
            // icon is nullable; Kotlin's hashCode on a null receiver gives 0, matching the
            // listener handling below.
            var result = icon.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + (listener?.hashCode() ?: 0)
            result = 31 * result + color
            return result
        }
    }

    companion object {
        const val NONE = 0
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        val window = window
        // Infix and binds tighter than ==, so this tests (flags and FLAG) == FLAG; a missing
        // window counts as flags 0, giving false.
        flagSet = (window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS == WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        super.onCreate(savedInstanceState)
        if (!flagSet) {
            getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    final override fun onStart() {
        getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        super.onStart()
    }

    final override fun onStop() {
        if (flagSet) {
            // Restores the flag only when onCreate found it already set, undoing the clear done in
            // onStart.
            getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        super.onStop()
    }

    /**
     * Returns the live list, not a copy; changes show up at the next show.
     */
    fun getItems() = items
}
