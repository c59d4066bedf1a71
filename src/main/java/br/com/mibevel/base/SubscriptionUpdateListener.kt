package br.com.mibevel.base

/** Told by the subscription module that a cart item's subscription changed: the cart screen loads the cart again. */
internal class SubscriptionUpdateListener(private val activity: CartActivity) : () -> Unit {
    override fun invoke() {
        CartActivity.reloadCart(activity)
    }
}
