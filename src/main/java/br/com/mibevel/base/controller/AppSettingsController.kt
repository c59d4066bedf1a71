/*
 * Redirect that opens CustomMenuSectionActivity with "CustomMenuSectionType" set to 1 and ignores
 * args; @Keep stops code shrinkers from removing or renaming the class.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.CustomMenuSectionActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class AppSettingsController : DefaultRedirect() {
    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, CustomMenuSectionActivity::class.java)
        intent.putExtra("CustomMenuSectionType", 1)
        return intent
    }
}
