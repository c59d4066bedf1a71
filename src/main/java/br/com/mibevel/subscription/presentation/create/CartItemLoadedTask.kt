/*
 * Runs on the handler thread after an add. A found item marks the presenter loaded and is shown;
 * otherwise the screen closes.
 */
package br.com.mibevel.subscription.presentation.create

import br.com.mibevel.provider.model.CartItem

internal class CartItemLoadedTask(private val presenter: SubscriptionCreatePresenter, private val item: CartItem?) : Runnable {
	override fun run() {
		presenter.view.dismissLoadingDialog()
		item?.let {
			presenter.loaded = true
			presenter.showCartItem(it)
		} ?: presenter.view.showSuccess()
	}
}
