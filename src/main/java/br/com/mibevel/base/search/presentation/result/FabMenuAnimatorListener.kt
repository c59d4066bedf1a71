package br.com.mibevel.base.search.presentation.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.github.clans.fab.FloatingActionMenu

class FabMenuAnimatorListener internal constructor(val menu: FloatingActionMenu) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        val plusIfOpen = R.drawable.ic_icon_search_plus_filter
        val xIfClosed = R.drawable.ic_searchresult_close
        // The icon is chosen when the animation starts: true from menu.isOpened gives the plus icon,
        // false the close icon.
        val resource = if (menu.isOpened) plusIfOpen else xIfClosed
        menu.menuIconView.setImageResource(resource)
    }
}
