package br.com.mibevel.album.lookbook.presentation.cover

import android.content.Context
import android.view.View

import app.redirect.redirect

import br.com.mibevel.base.dialog.RedirectDialog
import br.com.mibevel.checkout.presentation.customerCredit.CustomerCreditActivity
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * Shared click listener: [type] selects which action is run on [target] (only the types its callers pass).
 */
class DelegatingClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            3 -> RedirectDialog.onSecondOptionClick(target as RedirectDialog)
            11 -> CustomerCreditActivity.onInstallmentsClick(target as CustomerCreditActivity)
            // The favorites card: its context opens the favorites module.
            16 -> redirect(target as Context, ModuleName.FAVORITES, null)
        }
    }
}
