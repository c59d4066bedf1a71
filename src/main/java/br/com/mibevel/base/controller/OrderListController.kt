package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.orders.presentation.list.OrderListActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

/** The ORDER_LIST module (redirect type 27, the `order` link): the client's orders. */
@Keep
open class OrderListController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, OrderListActivity::class.java)
    }
}
