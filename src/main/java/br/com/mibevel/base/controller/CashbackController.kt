/*
 * Maps the cashback redirect to an intent that opens CashbackActivity.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.cashback.presenter.CashbackActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

/** The CASHBACK module (redirect type 1006): the client's cashback balance. */
@Keep
open class CashbackController : DefaultRedirect() {

    /**
     * Args are ignored, so the intent carries no extras.
     */
    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, CashbackActivity::class.java)
    }
}
