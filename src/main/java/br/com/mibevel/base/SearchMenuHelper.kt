package br.com.mibevel.base

import android.app.Activity
import android.view.View
import app.redirect.redirect
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.utils.ui.dialog.MibevelDialog

/**
 * Prompt shown when the store demands login before adding to the cart and nobody is logged in
 * (FastGridProductImplement): a warning whose positive button opens the LOGIN module.
 */
class SearchMenuHelper(private val activity: Activity) {

    fun show() {
        MibevelDialog(activity, MibevelDialog.Type.WARNING).apply {
            setTitle(R.string.label_warning)
            setMessageRes(R.string.login_required_subtitle)
            setPositiveButtonTextRes(R.string.login)
            setPositiveButtonListener(View.OnClickListener {
                dismiss()
                activity.redirect(ModuleName.LOGIN, null)
            })
        }.show()
    }
}
