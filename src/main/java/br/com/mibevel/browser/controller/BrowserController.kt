/*
 * Turns a content object into an Intent for InAppBrowserActivity: Html goes under ExtraHtml, and a
 * Uri taken from a Redirect, String or Uri goes under ExtraUrl.
 */
package br.com.mibevel.browser.controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import br.com.mibevel.browser.presentation.browser.InAppBrowserActivity
import br.com.mibevel.provider.model.Html
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class BrowserController : DefaultRedirect() {
    override fun createRedirectIntent(context: Context, contentObject: Any?): Intent {
        val (contentUri, html) = when (contentObject) {
            is Html -> null to contentObject
            is Redirect -> Uri.parse(contentObject.contentUrl) to null
            is String -> Uri.parse(contentObject) to null
            is Uri -> contentObject to null
            else -> null to null
        }

        val intent = Intent(context, InAppBrowserActivity::class.java)
        if (html != null) {
            intent.putExtra("ExtraHtml", html)
        } else {
            if (contentUri == null) {
                // Unsupported types leave the intent with neither extra, and InAppBrowserActivity
                // then finishes itself in onCreate.
                return intent
            }
            intent.putExtra("ExtraUrl", contentUri)
        }

        return intent
    }
}
