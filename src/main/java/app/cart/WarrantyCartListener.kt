/*
 * Sends the user to the cart screen after an add, passing the first added item under the warranty
 * key. onRefreshing snapshots CartManager's cart, and onCartChanged diffs the result against it,
 * keeping positive quantity changes; failures and clears drop the snapshot.
 */
package app.cart

import android.content.Context
import android.widget.Toast
import android.util.Log
import app.redirect.redirect
import app.ui.activity.LoadingView
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

class WarrantyCartListener(private val context: Context) : CartHandler {

    private var pendingCart: Cart? = null

    override fun onCartLoading() {
        // Do nothing
    }

    override fun onRefreshing() {
        pendingCart = CartManager.getInstance().cart
    }

    override fun onCartChanged(cart: Cart) {
        // With no snapshot every item counts as added, so result items X qty 1 and Y qty 2 give
        // diffs X+1 and Y+2, and X is passed.
        val differences = CartAlertNotifier.CartDiffer.diff(cart, pendingCart).filter { it.second > 0 }

        if (differences.isEmpty()) {
            Log.e(WarrantyCartListener::class.java.simpleName, "Unexpected result. No changes detected")
            // Still opens the cart, without a warranty item.
            redirect(context, ModuleName.CART, null)
        } else {
            redirect(context, ModuleName.CART, Pair("warranty", differences[0].first))
        }

        // Cleared so the next add takes a fresh snapshot.
        pendingCart = null
    }

    override fun onCartAdded(cart: Cart) {
        // Do nothing
    }

    override fun onRefreshFailed(error: MibevelError) {
        pendingCart = null
    }

    override fun onCartSynced(cart: Cart) {
        // Do nothing
    }

    override fun onUpdateFailed(error: MibevelError) {
        // Do nothing
    }

    override fun onCartCleared() {
        pendingCart = null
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
