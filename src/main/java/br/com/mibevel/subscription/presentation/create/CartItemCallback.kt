/*
 * Receives the reply to an add-to-cart request and moves the result onto handler threads. On
 * success it looks the product and sku up in the cart held by CartManager and posts
 * CartItemLoadedTask. On error it posts ErrorShownTask.
 */
package br.com.mibevel.subscription.presentation.create

import android.os.Handler
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProvider
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import util.CartItemFinder

internal class CartItemCallback(private val product: Product, private val sku: Sku, private val successHandler: Handler, private val presenter: SubscriptionCreatePresenter, private val errorHandler: Handler) : JsonResponseCallback<Cart>(Cart::class.java) {
	override fun onSuccess(cart: Cart) {
		val provider = CartProvider.defaultValue()
		// The item is taken from CartManager's current cart. It is null if that cart is null or
		// has no match, and the task then closes the screen.
		val cartItem = CartManager.instance.cart?.let { CartItemFinder.find(it, product, sku) }
		successHandler.post(CartItemLoadedTask(presenter, cartItem))
	}
	
	override fun onError(error: MibevelError) {
		val task = ErrorShownTask(presenter, error)
		errorHandler.post(task)
	}
}
