/*
 * Shows a short-lived cart alert, and a gift picker, describing how the cart changed after a
 * request. Pre-request events (onCartLoading, onRefreshing, onCartResumed) snapshot CartManager's
 * cart into pendingCart. Result events diff the returned cart against that snapshot with
 * CartDiffer and word the alert from the quantity changes. Every result, failure, clear and error
 * event ends by dropping the snapshot, so each diff compares against the state just before one
 * request. Clicking an alert opens the cart screen.
 */
package app.cart

import android.app.Activity
import android.util.Log
import app.alert.AlertBuilder
import app.gift.dialog.GiftSelectorLauncher
import app.redirect.redirect
import app.ui.activity.LoadingView
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import kotlin.math.abs

class CartAlertNotifier(private val activity: Activity) : CartHandler {

    private var pendingCart: Cart? = null
    private var enabled = true
    /**
     * True when the store forbids buying with unselected gifts or the app resource flag is set;
     * this enables the new-gift prompt.
     */
    private val giftCheckEnabled: Boolean
    private val showQuantityButton = StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton)

    init {
        giftCheckEnabled = (StoreConfig.getBoolean(ConfigurationEnum.canNotBuyWithUnselectedGift)
                || MibevelApplication.getInstance().resources.getBoolean(R.bool.mibevel_cart_selectable_remember))
    }

    /**
     * Must stay after the init block because it reads giftCheckEnabled. When false, no snapshot is
     * taken, so only onCartChanged shows an alert, and that alert has no text.
     */
    private val shouldRefresh = showQuantityButton || giftCheckEnabled

    override fun onCartLoading() {
        loadCartIfNeeded()
    }

    override fun onRefreshing() {
        loadCartIfNeeded()
    }

    override fun onCartChanged(cart: Cart) {
        // Runs first, while pendingCart still holds the snapshot.
        showGiftChanges(cart)

        if (enabled) {
            AlertBuilder.clearCurrent(activity)
            val alerter = createAlerter()
            alerter.setTitle(R.string.mibevel_cart_alert_title)
            val pending = pendingCart

            // Only additions count here. For example, a snapshot of A qty 1 and C qty 2 with a
            // result of A qty 3 and B qty 1 gives diffs A+2, B+1 and C-2; filtering keeps A and B,
            // so the multi-item text with 2 is shown.
            if (showQuantityButton && pending != null) {
                val differences = CartDiffer.diff(cart, pending)
                    .filter { it.second > 0 }
                pendingCart = null

                if (differences.isEmpty()) {
                    Log.e(CartAlertNotifier::class.java.simpleName, "Unexpected result. No changes detected")
                } else {
                    alerter.setText(if (differences.size == 1) activity.getString(R.string.mibevel_cart_alert_updated_single, differences[0].second, differences[0].first.name)
                    else activity.getString(R.string.mibevel_cart_alert_updated_multi, differences.size))
                    alerter.show()
                }
            } else {
                // Without a snapshot or the quantity button, the alert shows only its title.
                alerter.hideText()
                alerter.show()
            }
        }

        // reset current state
        pendingCart = null
    }

    /**
     * Reached after removals and syncs. It keeps only negative diffs and shows the absolute
     * amount, so removing 2 of an item reads as 2.
     */
    override fun onCartAdded(cart: Cart) {
        val pending = pendingCart

        if (showQuantityButton && pending != null) {
            AlertBuilder.clearCurrent(activity)
            val alerter = createAlerter()
            alerter.setTitle(R.string.mibevel_cart_alert_remove_title)
            val differences = CartDiffer
                .diff(cart, pending)
                .filter { it.second < 0 }
            pendingCart = null

            if (differences.isEmpty()) {
                Log.e(CartAlertNotifier::class.java.simpleName, "Unexpected result. No changes detected")
            } else {
                alerter.setText(if (differences.size == 1) activity.getString(R.string.mibevel_cart_alert_updated_single, abs(differences[0].second), differences[0].first.name)
                else activity.getString(R.string.mibevel_cart_alert_remove_multi, differences.size))
            }

            alerter.show()
        }

        // reset current state
        pendingCart = null
    }

    /**
     * Reached after updateProduct. It uses every diff, titling a single change by its sign and
     * several changes with the update title.
     */
    override fun onCartSynced(cart: Cart) {
        showGiftChanges(cart)

        val pending = pendingCart
        if (showQuantityButton && pending != null) {
            AlertBuilder.clearCurrent(activity)
            val alerter = createAlerter()

            val differences = CartDiffer.diff(cart, pending)
            pendingCart = null

            if (differences.isEmpty()) {
                Log.e(CartAlertNotifier::class.java.simpleName, "Unexpected result. No changes detected")
            } else {
                val message: String

                if (differences.size == 1) {
                    alerter.setTitle(if (differences[0].second > 0) R.string.mibevel_cart_alert_title else R.string.mibevel_cart_alert_remove_title)
                    message = activity.getString(R.string.mibevel_cart_alert_updated_single, abs(differences[0].second), differences[0].first.name)
                } else {
                    alerter.setTitle(R.string.mibevel_cart_alert_update_title)
                    message = activity.getString(R.string.mibevel_cart_alert_updated_multiple, differences.size)
                }

                alerter.setText(message)
                alerter.show()
            }
        }

        // reset current state
        pendingCart = null
    }

    override fun onUpdateFailed(error: MibevelError) {
        // reset current state
        pendingCart = null
    }

    override fun onRefreshFailed(error: MibevelError) {
        // reset current state
        pendingCart = null
    }

    override fun onCartCleared() {
        // reset current state
        pendingCart = null
    }

    override fun onCartResumed() {
        loadCartIfNeeded()
    }

    /**
     * Exposes the current snapshot, which is null once any result or failure has been handled.
     */
    fun getPendingCart() = pendingCart

    /**
     * Clears the snapshot and replaces any current alert with a title-only error alert.
     */
    override fun showCartError() {
        pendingCart = null
        AlertBuilder.clearCurrent(activity)
        createAlerter().setTitle(R.string.mibevel_cart_alert_error_title).hideText().show()
    }

    override fun hideLoading() {
        (activity as? LoadingView)?.dismissLoadingDialog()
    }

    override fun onAddFailed(error: MibevelError) {
        // reset current state
        pendingCart = null
    }

    private fun openCart() {
        redirect(activity, ModuleName.CART, null)
        AlertBuilder.hide()
    }

    /**
     * A gift is new when its id is absent from the snapshot's gifts; if the snapshot has no gift
     * list, every gift in the result counts as new.
     */
    private fun showGiftChanges(cart: Cart) {
        val pending = pendingCart

        if (giftCheckEnabled && pending != null) {
            val newGifts: ArrayList<Gift> = arrayListOf()
            cart.gifts?.forEach { newGift ->
                val oldGift = pending.gifts?.find {
                    it.id == newGift.id
                }
                if (oldGift == null) {
                    newGifts.add(newGift)
                }
            }

            // prompt gift.
            if (newGifts.isNotEmpty()) {
                GiftSelectorLauncher.show(activity, newGifts)
            }
        }
    }

    /**
     * Every alert shares these settings; clicking one opens the cart and hides the alert.
     */
    private fun createAlerter() = AlertBuilder.create(activity).run {
        setDuration(3000)
        enableSwipeToDismiss()
        enableVibration()
        enableIconPulse()
        enableClickAnimation()
        setIcon(R.drawable.ic_cart_24_pt)
        setOnClickListener { openCart() }
    }

    object CartDiffer {
        /**
         * Matches items by both id and skuId and pairs each changed or unmatched result item with
         * its quantity change, then appends snapshot-only items with their negated quantity. It
         * removes matched items from the snapshot's item list, so a second diff against the same
         * snapshot would report those items as newly added. A null snapshot reports every item as
         * added with its full quantity.
         */
        fun diff(cart: Cart, pendingCart: Cart?): ArrayList<Pair<CartItem, Int>> {
            val differences = arrayListOf<Pair<CartItem, Int>>()
            cart.items?.forEach { item ->
                val oldItem = pendingCart?.items?.find { it.id == item.id && it.skuId == item.skuId }
                if (oldItem != null) {
                    if (oldItem.quantity != item.quantity) {
                        differences.add(item to (item.quantity - oldItem.quantity))
                    }
                    pendingCart?.items?.remove(oldItem)
                } else {
                    differences.add(item to item.quantity)
                }
            }

            pendingCart?.items?.forEach {
                differences.add(it to -it.quantity)
            }

            return differences
        }
    }

    /**
     * Takes the snapshot only when alerts are enabled and a quantity or gift check needs it;
     * otherwise any existing pendingCart is kept.
     */
    protected fun loadCartIfNeeded() {
        if (enabled && shouldRefresh) {
            pendingCart = CartManager.getInstance().cart
        }
    }
}
