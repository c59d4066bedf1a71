package br.com.mibevel.utils.ui.widget

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Refuses to create the text selection action mode (copy, cut, paste).
 */
class SelectionActionModeBlocker : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode?) {}
}
