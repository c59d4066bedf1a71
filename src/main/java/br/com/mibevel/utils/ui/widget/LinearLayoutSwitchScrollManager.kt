/*
 * LinearLayoutManager whose scrolling on each axis can be switched off at runtime. Each canScroll
 * check ANDs the base answer with its flag, so a flag can only block an axis the orientation
 * already allows. Both flags start enabled.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutSwitchScrollManager (context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var verticalScrollEnabled: Boolean = true
    private var horizontalScrollEnabled: Boolean = true

    fun setHorizontalScrollEnabled(bool: Boolean) {
        horizontalScrollEnabled = bool
    }

    fun setVerticalScrollEnabled(bool: Boolean) {
        verticalScrollEnabled = bool
    }

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && horizontalScrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && verticalScrollEnabled
    }
}
