package ui

import android.view.View

/**
 * Visibility switches for callers that prefer a static call (Java, or Kotlin call sites that
 * read better as ViewVisibility.show(view)). The same rules as the View extensions in
 * ViewExtensions.kt: show makes the view VISIBLE, hide/gone/collapse remove it from the layout.
 */
object ViewVisibility {
    @JvmStatic
    fun show(view: View) = view.show()

    @JvmStatic
    fun visible(view: View) = view.show()

    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun gone(view: View) = view.gone()

    @JvmStatic
    fun collapse(view: View) = view.gone()

    /**
     * Called once the content a view stood for is ready (e.g. the spinner over an image after the
     * image loaded): the view is removed.
     */
    @JvmStatic
    fun update(view: View) = view.hide()

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    @JvmStatic
    fun isShown(view: View): Boolean = view.visibility == View.VISIBLE
}
