/*
 * Shows a dialog when a menu item is clicked, choosing it by kind: kind 0 hands off to
 * ModulesListActivity.showCrashDialog, and any other kind builds an information MibevelDialog with
 * a MultiClickListener on the positive button and a DismissClickListener on the secondary one.
 */
package br.com.mibevel.base

import android.view.MenuItem

import br.com.mibevel.base.adapter.MultiClickListener
import br.com.mibevel.base.controller.DismissClickListener
import br.com.mibevel.client.presentation.address.ClientAddressChileActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.MibevelBaseActivity

// kind 0 -> faz mandatoriamente a activity ser cast de ModulesListActivity
// demais kinds -> faz mandatoriamente a activity ser cast de ClientAddressChileActivity

class CrashMenuItemListener(val target: MibevelBaseActivity,
                            val kind: Int) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> ModulesListActivity.showCrashDialog(target as ModulesListActivity, item)
            else -> {
                val activity = target as ClientAddressChileActivity
                val dialog = MibevelDialog(activity, MibevelDialog.Type.INFORMATION)
                dialog.setTitle(2131886475)
                dialog.setMessageRes(2131886474)
                dialog.setPositiveButtonTextRes(2131887128)
                dialog.setSecondaryButtonTextRes(2131887006)
                dialog.setPositiveButtonListener(MultiClickListener(10, dialog, activity))
                dialog.setSecondaryButtonListener(DismissClickListener(dialog, 4))
                dialog.show()
            }
        }

        // Returning true marks the click as consumed for every kind, so the menu does not handle
        // the item any further.
        return true
    }
}

/** The name the address screens use for this listener. */
typealias MenuActionListener = CrashMenuItemListener
