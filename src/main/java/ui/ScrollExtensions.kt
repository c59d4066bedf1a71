/*
 * Scrolls a NestedScrollView or ScrollView vertically to a descendant: topOf maps the child's
 * drawing rect into the scroll view's coordinates, and its top becomes the smooth-scroll target,
 * with x kept at 0.
 */
package ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView

/**
 * Scrolls so that [child] (any descendant) is at the top of the scroll view.
 */
fun NestedScrollView.scrollToView(child: View) {
    smoothScrollTo(0, topOf(this, child))
}

fun ScrollView.scrollToView(child: View) {
    smoothScrollTo(0, topOf(this, child))
}

object ScrollUtils {
    @JvmStatic
    fun scrollToView(scrollView: NestedScrollView, child: View) = scrollView.scrollToView(child)

    @JvmStatic
    fun scrollToView(scrollView: ScrollView, child: View) = scrollView.scrollToView(child)
}

/**
 * child must be a descendant of scroll; offsetDescendantRectToMyCoords throws otherwise.
 */
private fun topOf(scroll: ViewGroup, child: View): Int {
    val rect = Rect()
    child.getDrawingRect(rect)
    scroll.offsetDescendantRectToMyCoords(child, rect)
    return rect.top
}
