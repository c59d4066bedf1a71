/*
 * Redirect that opens ChangePasswordActivity without extras, whatever args holds.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.ChangePasswordActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class EditClientPasswordController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, ChangePasswordActivity::class.java)
    }
}
