package viewutils

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

/**
 * Sets the view's top and bottom margins, in dp; other margins stay as they are.
 */
fun View.setMargin(top: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val metrics = resources.displayMetrics
    params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top.toFloat(), metrics).toInt()
    params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom.toFloat(), metrics).toInt()
    layoutParams = params
}
