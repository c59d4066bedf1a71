package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.orders.presentation.detail.OrderDetailActivity
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect
import com.google.gson.Gson

/**
 * The ORDER module (redirect type 6): one order's detail. An Order (the list, the order-placed
 * screen) goes as JSON under "order"; a Redirect names the order by its Id under "order_id".
 */
@Keep
open class OrderController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, OrderDetailActivity::class.java)
        when (args) {
            is Order -> intent.putExtra("order", Gson().toJson(args))
            is Redirect -> args.id?.let { intent.putExtra("order_id", it) }
        }
        return intent
    }
}
