/*
 * Redirect that opens CustomPageActivity, carrying either a numeric page id or an app-link path
 * depending on the type of args.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.CustomPageActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect
import br.com.mibevel.redirect.utils.DeepLinkHandler
import br.com.mibevel.redirect.utils.UriRouter

@Keep
open class CustomPageController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, CustomPageActivity::class.java)
        // A Redirect stores customPageId converted with toInt under "CUSTOM_ID". A DeepLinkHandler
        // or UriRouter stores that class's class-level customPagePath under "APP_LINK_REDIRECT".
        // Any other argument adds nothing.
        when (args) {
            is Redirect ->
                intent.putExtra("CUSTOM_ID", args.customPageId.toInt())
            is DeepLinkHandler -> {
                intent.putExtra("APP_LINK_REDIRECT", DeepLinkHandler.customPagePath)
            }
            is UriRouter -> {
                intent.putExtra("APP_LINK_REDIRECT", UriRouter.customPagePath)
            }
        }
        return intent
    }
}
