/*
 * Keeps the cart count badge on a toolbar menu item current. The constructor puts a fresh badge
 * drawable into the item's layered icon and paints it once from the manager's current cart. It
 * then subscribes to the product manager's change stream, so each emitted cart repaints the badge.
 * showLoading and hideLoading switch whether the item can be tapped.
 */
package app.cart

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.MenuItem
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.cart.manager.CartProvider
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import app.badge.BadgeNavigator
import modules.ModuleRegistry
import app.widget.CartBadgeDrawable
import io.reactivex.rxjava3.functions.Consumer

class CartBadgeMenu(private val context: Context, val menuItem: MenuItem, manager: CartProvider, productManager: CartProductManager) {

    private companion object {
        /**
         * The count comes from the cart module's BadgeNavigator, not from the cart passed in; with
         * no module or navigator the badge shows 0. Icons that are not a LayerDrawable are left
         * untouched.
         */
        fun updateBadge(badge: CartBadgeMenu, context: Context, cart: Cart) {
            val rawIcon = badge.menuItem.icon
            if (rawIcon is LayerDrawable) {
                var drawable = rawIcon.findDrawableByLayerId(R.id.ivBadge) as? CartBadgeDrawable

                if (drawable == null) {
                    drawable = CartBadgeDrawable(context)
                }

                val navigator = ModuleRegistry.getModule(ModuleName.CART)?.createObject("defaultRedirectObject", null) as? BadgeNavigator

                drawable.badgeCount = navigator?.badgeCount ?: 0

                rawIcon.setDrawableByLayerId(R.id.ivBadge, drawable)
            }
        }
    }

    init {
        val rawIcon = this.menuItem.icon

        if (rawIcon is LayerDrawable) {
            rawIcon.setDrawableByLayerId(R.id.ivBadge, CartBadgeDrawable(context))
        }

        val cb = Consumer<Cart> { updateBadge(this, context, it) }

        val cart = manager.cart
        if (cart != null) {
            cb.accept(cart)
        }

        productManager.changeSubject.subscribe(cb)
    }

    /** While the cart is being changed elsewhere, the cart item can't be tapped. */
    fun showLoading() {
        menuItem.isEnabled = false
    }

    fun hideLoading() {
        menuItem.isEnabled = true
    }

    /**
     * Repaints the badge, then re-enables the item, which ends a showLoading period.
     */
    fun update(cart: Cart) {
        updateBadge(this, context, cart)
        hideLoading()
    }

}
