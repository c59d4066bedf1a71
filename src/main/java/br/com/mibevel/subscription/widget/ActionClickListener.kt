/*
 * Routes a tap on a subscription widget by its mode: mode 0 opens the subscription about screen
 * directly, and any other mode goes to the redirect helper for the subscription module, with null
 * as its third argument.
 */
package br.com.mibevel.subscription.widget

import android.content.Context
import android.content.Intent
import android.view.View
import app.redirect.redirect
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.subscription.presentation.about.SubscriptionAboutActivity

internal class ActionClickListener(private val context: Context, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            ABOUT_ACTION_ID -> {
                context.startActivity(Intent(context, SubscriptionAboutActivity::class.java))
            }
            else -> {
                redirect(context, ModuleName.SUBSCRIPTION, null)
            }
        }
    }

    companion object {
        private const val ABOUT_ACTION_ID = 0
    }
}
