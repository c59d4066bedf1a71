/*
 * Maps every redirect to a plain intent for ProfileActivity; the argument is ignored, so no extras
 * are ever attached.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.ProfileActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class ProfileController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, ProfileActivity::class.java)
    }

}
