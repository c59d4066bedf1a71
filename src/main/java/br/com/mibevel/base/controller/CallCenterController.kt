/*
 * Redirect that opens CustomerService with no extras, whatever args holds.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.CustomerService
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class CallCenterController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, CustomerService::class.java)
    }
}
