/*
 * Frame that inflates the splash layout and, unless the frame itself is tagged "noShimmer", walks
 * every descendant view. It uses a stack of cursors instead of recursion; each cursor remembers
 * how far it has got through one group's children.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import br.com.mibevel.base.R
import java.util.Stack

class SplashScreenView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    init {
        inflate(context, R.layout.layout_splash_screen, this)

        // Clear the background of every child tagged "noShimmer"
        if (tag != "noShimmer") {
            val stack = Stack<ChildCursor>()
            var cursor = ChildCursor(this)

            // The walk ends when the current group has no children left and no parent cursor is
            // waiting. With a root holding group A, which has two children, the walk visits A,
            // pushes the root cursor, visits both children of A, then pops back to the root.
            while (!stack.empty() || cursor.group.childCount > cursor.childIndex) {
                if (cursor.group.childCount > cursor.childIndex) {
                    val child = cursor.group.getChildAt(cursor.childIndex++)
                    if (child.tag == "noShimmer") {
                        child.background = null
                    }

                    if (child is ViewGroup) {
                        stack.push(cursor)
                        cursor = ChildCursor(child)
                    }
                } else {
                    cursor = stack.pop()
                }
            }
            // Requests a redraw so that cleared backgrounds take effect.
            invalidate()
        }
    }

    /**
     * Position in one group's children; childIndex is the next child to visit.
     */
    class ChildCursor(val group: ViewGroup) {
        var childIndex: Int = 0
    }
}
