/*
 * Names for View's visibility and enabled flag: show, visible, reveal and visibilityVisible set
 * VISIBLE; hide, gone and visibilityGone set GONE; only invisible keeps the view's space.
 */
package ui

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Removes the view from the layout (GONE); invisible() keeps its space.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.reveal() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visibilityVisible() {
    visibility = View.VISIBLE
}

fun View.visibilityGone() {
    visibility = View.GONE
}

/**
 * Reads the view's own flag only; a VISIBLE child of a GONE parent still gives true.
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isDisplayed(): Boolean = visibility == View.VISIBLE

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}
