@file:JvmName("ViewVisibleProperty")

package ui

import android.view.View

/**
 * Property form of isVisible() for call sites that read it as a property.
 */
val View.isVisible: Boolean
    @JvmName("isVisibleProperty")
    get() = visibility == View.VISIBLE
