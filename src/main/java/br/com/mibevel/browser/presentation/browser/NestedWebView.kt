/*
 * A WebView that takes part in nested scrolling as a child, so a scrolling parent can take part of
 * each vertical drag before or after the page scrolls. onTouchEvent starts a vertical nested
 * scroll on ACTION_DOWN. On each move it first offers the delta to the parent through pre-scroll,
 * then lets WebView handle the corrected event, then reports the remainder through
 * dispatchNestedScroll. It stops on up or cancel. Every NestedScrollingChild method here forwards
 * to one NestedScrollingChildHelper, passing touch type 0 where the helper call takes a type.
 */
package br.com.mibevel.browser.presentation.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class NestedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs, android.R.attr.webViewStyle), NestedScrollingChild {
    /**
     * Y of the previous move in view coordinates, shifted by any movement of the view in the
     * window, so the next delta measures finger travel only.
     */
    private var lastY = 0
    /**
     * Out-array the helper fills with how far this view moved in its window; index 1 is vertical.
     */
    private val scrollOffset: IntArray = IntArray(2)
    /**
     * Out-array the helper fills with how much the parent consumed; index 1 is vertical.
     */
    private val scrollConsumed: IntArray = IntArray(2)
    /**
     * Total window movement of this view during the current gesture, added to each copied event so
     * WebView sees steady coordinates; reset on ACTION_DOWN.
     */
    private var nestedOffsetY = 0
    private val childHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)

    init {
        // The helper ignores start and dispatch calls while nested scrolling is disabled, so it is
        // switched on at construction.
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return this.childHelper.hasNestedScrollingParent(0)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return this.childHelper.isNestedScrollingEnabled()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var returnValue: Boolean

        // Works on a copy so the offsets below never change the caller's event; the copy is
        // recycled before returning.
        val event = MotionEvent.obtain(ev)
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
        }
        // Taken before the offset is applied, so lastY and deltaY stay in raw view coordinates.
        val eventY = event.y.toInt()
        event.offsetLocation(0f, nestedOffsetY.toFloat())

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                returnValue = super.onTouchEvent(event)
                lastY = eventY
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }

            MotionEvent.ACTION_MOVE -> {
                // Example: lastY 500 and eventY 480 give deltaY 20. If the parent consumes 12 and
                // reports scrollOffset[1] = -12, deltaY becomes 8, lastY becomes 492, the event
                // shifts by +12 and nestedOffsetY becomes -12.
                var deltaY = lastY - eventY
                // NestedPreScroll
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1]
                    lastY = eventY - scrollOffset[1]
                    event.offsetLocation(0f, (-scrollOffset[1]).toFloat())
                    nestedOffsetY += scrollOffset[1]
                }
                returnValue = super.onTouchEvent(event)

                // NestedScroll
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    event.offsetLocation(0f, scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                    lastY -= scrollOffset[1]
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                returnValue = super.onTouchEvent(event)
                stopNestedScroll()
            }

            else -> {
                // Other actions, such as extra pointers, never reach WebView and report the event
                // as not handled.
                returnValue = false
            }
        }

        event.recycle()
        return returnValue
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        this.childHelper.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return this.childHelper.startNestedScroll(axes, 0)
    }

    override fun stopNestedScroll() {
        this.childHelper.stopNestedScroll(0)
    }
}
