/*
 * Redirect to LoginActivity that also handles the "defaultLogoffAction" action by showing a
 * LogoutDialog.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.LoginActivity
import br.com.mibevel.base.dialog.LogoutDialog
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect

/**
 * Controller to redirect for Login with logoff action
 */
@Keep
open class LoginController : DefaultRedirect() {

    override fun hasAction(action: String): Boolean {
        return action == "defaultLogoffAction" || super.hasAction(action)
    }

    /**
     * Only "defaultLogoffAction" is handled here; every other action returns false, even one that
     * super.hasAction reports, because super.callAction is not consulted.
     */
    override fun callAction(action: String, context: Context, args: Any?): Boolean {
        if (action == "defaultLogoffAction") {
            LogoutDialog(context).show()
            return true
        }
        return false
    }

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, LoginActivity::class.java)
        // A true Boolean or any Redirect sets "hasMenu" to true. False, null or any other type
        // returns the intent without the extra, so e.g. args=false leaves "hasMenu" absent rather
        // than false.
        val hasMenu: Boolean = when (args) {
            is Boolean -> {
                if (args) {
                    args
                } else {
                    return intent
                }
            }
            is Redirect -> true
            else -> return intent
        }
        return intent.apply { putExtra("hasMenu", hasMenu) }
    }
}
