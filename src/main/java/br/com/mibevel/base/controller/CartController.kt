/*
 * Cart entry point that acts both as a redirect and as an action handler. Its badge follows
 * CartManager's change subject and item count. The "defaultStartActivity" action opens the cart,
 * and "defaultRedirectObject" hands back the controller itself.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.action.ActionHandler
import br.com.mibevel.base.CartActivity
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.redirect.utils.IntentRedirect
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable

@Keep
open class CartController : IntentRedirect(), ActionHandler {
    override fun getBadgeObservable(): Observable<*> = CartManager.instance.changeSubject

    /**
     * With no cart loaded the badge count is 0; otherwise the count comes from
     * CartManager.countItems.
     */
    override fun getBadgeCount() = CartManager.instance.cart?.run { return@run CartManager.countItems(this) } ?: 0

    override fun isEnabled() = true

    /**
     * Both names make hasAction true, but callAction handles only the first and createObject only
     * the second, returning false or null for the other name.
     */
    override fun hasAction(action: String) = setOf("defaultStartActivity", "defaultRedirectObject").contains(action)

    override fun callAction(action: String, context: Context, argument: Any?): Boolean {
        if (action == "defaultStartActivity") {
            redirect(context, null)
            return true
        }
        return false
    }

    override fun createObject(action: String, argument: Any?): Any? {
        if (action == "defaultRedirectObject") {
            return this
        }
        return null
    }

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, CartActivity::class.java)
        // For a Pair whose first element is a String, that string becomes the extra key and the
        // second element is stored as Gson JSON, e.g. Pair("k", obj) gives extra "k" holding obj
        // as JSON; a non-String first adds nothing.
        if (args is Pair<*, *>) {
            (args.first as? String)?.run {
                intent.putExtra(this, Gson().toJson(args.second))
            }
        }
        (args as? Cart)?.run {
            this.id?.let {
                intent.putExtra("ExtraChangeCartId", it)
            }
        }
        return intent
    }
}
