/*
 * Swaps tab backgrounds between a dot tinted with the given color for the selected tab and a plain
 * off-dot for a tab losing selection. Reselecting a tab applies the same tinted dot as selecting
 * it.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout

class TabColorListener(
        private val context: Context,
        private val color: Int
): TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // SRC_IN keeps the dot's shape and replaces its pixels with the given color.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_dot)?.apply {
            setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        }

        // A null tab or tab view leaves nothing changed.
        tab?.view?.background = drawable
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.view?.background = ContextCompat.getDrawable(context, R.drawable.ic_dot_off)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_dot)?.apply {
            setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        }

        tab?.view?.background = drawable
    }
}
