/*
 * Looks up the quantity text view inside a MutableQuantityButton, for use as its lazy initializer.
 */
package br.com.mibevel.utils.ui.widget

import android.widget.TextView
import br.com.mibevel.utils.R

internal class MiddleViewProvider(private val button: MutableQuantityButton) : () -> TextView {

    override fun invoke(): TextView =
            button.findViewById(R.id.mffqCartItemQuantity)
}
