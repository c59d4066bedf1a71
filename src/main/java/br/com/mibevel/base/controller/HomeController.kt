/*
 * Builds the HomeActivity intent in one of two ways. It either forwards an incoming Intent, or
 * maps a String, Redirect or Uri onto extras and data.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect
import ui.IntentExtras

/**
 * Controller to redirect to Home screen
 */
@Keep
open class HomeController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        // An Intent argument is copied over: all its extras and its data are forwarded, and
        // "IsFromActionView" is set only when its action is ACTION_VIEW; this path returns early
        // without CLEAR_TOP.
        if (args is Intent) {
            val intent = Intent(context,HomeActivity::class.java).apply { putExtras(args) }
            intent.data = args.data
            if (args.action == Intent.ACTION_VIEW) {
                intent.putExtra("IsFromActionView", true)
            }
            return intent
        }
        val intent = Intent(context,HomeActivity::class.java)
        // For every non-Intent argument CLEAR_TOP is added, so an existing HomeActivity in the
        // task is brought forward and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        when (args) {
            is String -> {
                intent.putExtra("ExtraHomeId", args)
            }
            is Redirect -> {
                IntentExtras.putExtra(intent, "ExtraFromRedirect", args)
                // "ExtraHomeId" takes referenceId as a string, or null when referenceId is null; a
                // plain String argument is stored there directly instead.
                intent.putExtra("ExtraHomeId", args.referenceId?.toString())
            }
            is Uri -> {
                intent.data = args
            }
        }
        return intent
    }
}
