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
    /**
     * Any exception from the base redirect is swallowed here, so a link that cannot be opened does
     * not propagate to the caller.
     */
    override fun redirect(context: Context, `object`: Any?) {
        try {
            super.redirect(context, `object`)
        } catch (e: Exception) {
            // Failures to open the external browser are ignored
        }
    }

    override fun redirect(activity: Activity, requestCode: Int, `object`: Any?) {
        try {
            super.redirect(activity, requestCode, `object`)
        } catch (e: Exception) {
            // Failures to open the external browser are ignored
        }
    }

    override fun createRedirectIntent(context: Context, o: Any?): Intent {
        val uri: Uri? = when (o) {
            is Redirect -> Uri.parse(o.contentUrl)
            is String -> Uri.parse(o)
            is Uri -> o
            else -> null
        }
        // An unsupported argument produces an empty Intent with no action and no target.
        return uri?.run {
            Intent(Intent.ACTION_VIEW, this)
        } ?: Intent()
    }
}
