package br.com.mibevel.base.widget

import android.view.MotionEvent
import android.view.View
import br.com.mibevel.base.utils.MibevelUtils

/**
 * Uses the freight view's own context and root view to find the keyboard.
 */
class TouchHideKeyboardListener(val freight: MibevelProductFreight) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // hide the keyboard on any touch, without consuming the event
        MibevelUtils.hideKeyboard(freight.context, freight.rootView)
        return false
    }
}
