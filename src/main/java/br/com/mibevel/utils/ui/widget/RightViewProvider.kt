/*
 * Looks up the plus-button frame inside a MutableQuantityButton, for use as the lazy initializer
 * of its right view.
 */
package br.com.mibevel.utils.ui.widget

import android.widget.FrameLayout
import br.com.mibevel.utils.R

internal class RightViewProvider(private val button: MutableQuantityButton) : () -> FrameLayout {

    override fun invoke(): FrameLayout =
            button.findViewById(R.id.mffqAddItemToCartButton)
}
