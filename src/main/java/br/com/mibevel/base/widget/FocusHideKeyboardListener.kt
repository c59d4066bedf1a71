/*
 * Hides the soft keyboard, via MibevelUtils and the freight's root view, each time the watched
 * view loses focus; gaining focus does nothing.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.view.View
import br.com.mibevel.base.utils.MibevelUtils

class FocusHideKeyboardListener(
    val context: Context,
    val freight: MibevelProductFreight
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) MibevelUtils.hideKeyboard(context, freight.rootView)
    }
}
