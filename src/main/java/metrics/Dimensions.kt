package metrics

import android.content.res.Resources

/** This many dp in pixels at the screen's density (rounded), e.g. 170.dp for a fixed card width. */
val Int.dp: Int
    get() = Math.round(this * Resources.getSystem().displayMetrics.density)
