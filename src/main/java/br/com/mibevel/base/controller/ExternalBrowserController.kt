/*
 * Opens a link outside the app with an ACTION_VIEW intent. Both inherited redirect variants, with
 * a context or with an activity and request code, are wrapped so that any exception they throw is
 * swallowed.
 */
package br.com.mibevel.base.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
class ExternalBrowserController : DefaultRedirect() {
    override fun redirect(context: Context, args: Any?) {
        try {
            super.redirect(context, args)
        } catch (e: Exception) {
            // Failures to open the external browser are ignored
        }
    }

    override fun redirect(activity: Activity, requestCode: Int, args: Any?) {
        try {
            super.redirect(activity, requestCode, args)
        } catch (e: Exception) {
            // Failures to open the external browser are ignored
        }
    }

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        // A Redirect's contentUrl and a String are parsed into a Uri, a Uri is used as is, and any
        // other argument gives null.
        val uri: Uri? = when (args) {
            is Redirect -> Uri.parse(args.contentUrl)
            is String -> Uri.parse(args)
            is Uri -> args
            else -> null
        }
        // With no Uri, the result is an empty Intent with no action or data; any exception raised
        // while launching it is caught by the overrides above.
        return uri?.run {
            Intent(Intent.ACTION_VIEW, this)
        } ?: Intent()
    }
}
