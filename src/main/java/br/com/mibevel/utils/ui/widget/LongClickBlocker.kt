package br.com.mibevel.utils.ui.widget

import android.view.View

/**
 * Consumes long clicks so a field with blocked selection never starts the selection/paste menu.
 */
class LongClickBlocker : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = true
}
