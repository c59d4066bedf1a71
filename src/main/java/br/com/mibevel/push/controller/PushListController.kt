package br.com.mibevel.push.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.push.presentation.list.PushListActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

/** The PUSH_LIST module (redirect type 43): the notifications received on this device. */
@Keep
open class PushListController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, PushListActivity::class.java)
    }
}
