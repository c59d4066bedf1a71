package app.cart

import android.content.Context
import android.widget.Toast
import app.redirect.redirect
import app.ui.activity.LoadingView
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

/**
 * Opens the cart screen after each successful add, since add results are reported through
 * onCartChanged. A cart error shows a toast; every other cart event is ignored.
 */
class CartOpenListener(private val context: Context) : CartHandler {

    override fun onCartLoading() {
        // Do nothing
    }

    override fun onRefreshing() {
        // Do nothing
    }

    override fun onCartChanged(cart: Cart) {
        redirect(context, ModuleName.CART, null)
    }

    override fun onCartAdded(cart: Cart) {
        // Do nothing
    }

    override fun onRefreshFailed(error: MibevelError) {
        // Do nothing
    }

    override fun onCartSynced(cart: Cart) {
        // Do nothing
    }

    override fun onUpdateFailed(error: MibevelError) {
        // Do nothing
    }

    override fun onCartCleared() {
        // Do nothing
    }

    override fun onCartResumed() {
        // Do nothing
    }

    override fun onAddFailed(error: MibevelError) {
        // Do nothing
    }

    override fun showCartError() {
        Toast.makeText(context, R.string.mibevel_cart_alert_error_title, Toast.LENGTH_SHORT).show()
    }

    override fun hideLoading() {
        (context as? LoadingView)?.dismissLoadingDialog()
    }
}
