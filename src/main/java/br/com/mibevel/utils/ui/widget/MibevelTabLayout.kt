/*
 * Tab layout that colors itself from the store theme when it is built and can switch between fixed
 * and scrollable tab modes based on the measured width of its tabs. The init block reads the theme
 * only once, so a theme change made after construction does not recolor the tabs. adjustTabMode
 * measures the tab views that exist when it is called, so it has to run after the tabs are added.
 */
package br.com.mibevel.utils.ui.widget

import android.R.attr.state_selected
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Point
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.WindowManager
import br.com.mibevel.service.singleton.StoreTheme
import com.google.android.material.tabs.TabLayout

class MibevelTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : TabLayout(context, attrs, defStyle) {

    init {
        // Set colors from theme to tabLayout
        val theme = if (isInEditMode) StoreTheme.getMockedTheme() else StoreTheme.getInstance().mibevelTheme
        val backgroundColor = theme.navigationBarColor
        val titleColor = theme.navigationBarItensColor
        // Unselected text and icons use the title color with its alpha set to 0.7.
        val iconColor = titleColor.clone().apply { a = 0.7f }
        val selected = titleColor.formattedColor
        val unselected = iconColor.formattedColor
        setSelectedTabIndicatorColor(selected)
        setTabTextColors(unselected, selected)
        setTabIconTint(ColorStateList(
                arrayOf(intArrayOf(-state_selected), intArrayOf(state_selected)),
                intArrayOf(unselected, selected)
        ))
        setBackgroundColor(backgroundColor.formattedColor)
    }

    /**
     * Adjusts TabLayout mode to FIXED in case of small fixed items and to
     * SCROLLABLE for large items
     */
    fun adjustTabMode() {
        // Child 0 must be the ViewGroup that holds the tab views, or this cast throws.
        val tabStrip = getChildAt(0) as ViewGroup
        var totalWidth = 0
        for (i in 0 until tabStrip.childCount) {
            val child = tabStrip.getChildAt(i)
            // AT_MOST with a large bound lets each tab report its natural width instead of a width
            // forced by its parent.
            child.measure(
                    MeasureSpec.makeMeasureSpec(99999, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(99999, MeasureSpec.AT_MOST)
            )
            totalWidth += tabStrip.getChildAt(i).measuredWidth
        }
        // Before layout the width is 0, so the display width is used instead.
        val screenWidth = if (width != 0) {
            width
        } else {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val size = Point()
            display.getSize(size)
            size.x
        }
        // Example: tabs totalling 900 px on a 1080 px width fit, giving FIXED; a total equal to or
        // wider than the width scrolls.
        setTabMode(if (screenWidth > totalWidth) {
            MODE_FIXED
        } else {
            MODE_SCROLLABLE
        })
    }
}
