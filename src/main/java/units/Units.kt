package units

import android.view.View

/**
 * Pixels for [dp] density-independent pixels on this view's display, rounded.
 */
fun View.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Pixels for [dp] density-independent pixels on the device's display, rounded.
 */
fun dpToPx(dp: Int): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()
