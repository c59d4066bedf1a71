/*
 * Shows dot-style tab indicators for a ViewPager or ViewPager2 by inflating view_page_indicator
 * and wiring its TabLayout. The primary button color is read once at construction, from the store
 * theme or a mocked theme in the layout editor. That color is handed to a TabColorListener, which
 * swaps each tab's dot drawable as the selection changes. One of the bind methods must be called
 * to give the tabs their pages.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import br.com.mibevel.service.singleton.StoreTheme
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy

class MibevelPageIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = DEFAULT_STYLE
): ConstraintLayout(
        context,
        attrs,
        defStyle
) {

    private lateinit var tabLayout: TabLayout

    init {
        val view = View.inflate(context, R.layout.view_page_indicator, this)
        // Read only here, so a later theme change does not recolor an existing indicator.
        val color = (if (isInEditMode) StoreTheme.getMockedTheme() else StoreTheme.getInstance().getMibevelTheme())
                .buttonPrimaryColor.formattedColor
        tabLayout = view.findViewById(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(TabColorListener(context, color))
    }

    fun bindViewPager(viewPager: ViewPager) = tabLayout.setupWithViewPager(viewPager)
    /**
     * The strategy sets no text or icon, leaving each tab as a bare dot drawn by the listener.
     */
    fun bindViewPager2(viewPager: ViewPager2) = TabLayoutMediator(
            tabLayout, viewPager,
            TabConfigurationStrategy { _, _ ->
            }
    ).attach()

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
