/*
 * Handles menu item clicks for three different screens, with the behaviour chosen by the type
 * number given at construction. Type 0 opens the search from a SearchResultActivity. Type 1 shows
 * an information dialog on a ClientAddressActivity. Any other value shows the same dialog on a
 * ClientAddressEcuadorActivity, with different listener classes. Each branch casts target to the
 * class it expects, so a type that does not match the activity passed in throws ClassCastException
 * on the first click.
 */
package br.com.mibevel.base.search.presentation.result

import android.view.MenuItem
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.ActionClickListener
import br.com.mibevel.base.adapter.ClickActionListener
import br.com.mibevel.base.controller.DismissClickListener
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.DialogClickListener
import br.com.mibevel.client.presentation.address.ClientAddressActivity
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class MenuItemClickHandler(val target: MibevelBaseActivity, val type: Int) : MenuItem.OnMenuItemClickListener {

    /**
     * Returns true on every path, so the click is always treated as consumed and no other handler
     * sees it.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (type) {
            0 -> {
                SearchResultActivity.openSearch(target as SearchResultActivity, item)
                return true
            }
            1 -> {
                val activity: ClientAddressActivity = target as ClientAddressActivity
                val dialog = MibevelDialog(activity, MibevelDialog.Type.INFORMATION)
                dialog.setTitle(R.string.title_finish_buy)
                dialog.setMessageRes(R.string.checkout_done_strategy_ecuador)
                dialog.setPositiveButtonTextRes(R.string.continue_shopping)
                dialog.setSecondaryButtonTextRes(R.string.talk_to_us)
                // The dialog itself is passed to both listeners so that they can close it when a
                // button is pressed.
                dialog.setPositiveButtonListener(ActionClickListener(8, dialog, activity))
                dialog.setSecondaryButtonListener(DialogClickListener(dialog, 1))
                dialog.show()
                return true
            }
            else -> {
                val activity: ClientAddressEcuadorActivity = target as ClientAddressEcuadorActivity
                val dialog = MibevelDialog(activity, MibevelDialog.Type.INFORMATION)
                dialog.setTitle(R.string.title_finish_buy)
                dialog.setMessageRes(R.string.checkout_done_strategy_ecuador)
                dialog.setPositiveButtonTextRes(R.string.continue_shopping)
                dialog.setSecondaryButtonTextRes(R.string.talk_to_us)
                // Apart from the activity class, this branch differs from type 1 only in the
                // listener classes and the numbers passed to them.
                dialog.setPositiveButtonListener(ClickActionListener(6, dialog, activity))
                dialog.setSecondaryButtonListener(DismissClickListener(dialog, 4))
                dialog.show()
                return true
            }
        }
    }
}
