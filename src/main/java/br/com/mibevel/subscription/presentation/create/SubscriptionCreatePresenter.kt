/*
 * Holds the state of the subscription picker and talks to the cart managers for the activity.
 * addToCart either reuses a matching cart item or adds the product on a background thread, then
 * delivers the item to showCartItem. changeSubscription applies the chosen option and clears
 * loaded. confirm removes the added product only while loaded is still set. showCartItem must run
 * before changeSubscription, because it sets item.
 */
package br.com.mibevel.subscription.presentation.create

import android.os.AsyncTask
import android.os.Handler
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import util.CartItemFinder

internal class SubscriptionCreatePresenter(internal val view: CreateSubscriptionView) {
	/**
	 * Set to true only when CartItemLoadedTask shows an item that came back from addProduct. It is
	 * cleared after a successful subscription change.
	 */
	internal var loaded 		= false
	/**
	 * Assigned by showCartItem; changeSubscription reads it.
	 */
	private lateinit var item	: CartItem
	private var product: Product? = null
	private var sku: Sku? = null

	// Removes the product added for this screen when no subscription was applied
	fun confirm() {
		if (loaded) {
			view.showLoadingDialog(null)
			// product and sku were stored by addToCart, the only path that leads to loaded being
			// true. Both outcomes close the screen, so a failed removal does not keep the user
			// here.
			CartProductManager.CartProductManagerFactory.create().removeProduct(product!!, sku!!, object : JsonResponseCallback<Cart>(Cart::class.java) {
				override fun onSuccess(result: Cart) {
					view.dismissLoadingDialog()
					view.close()
				}

				override fun onError(error: MibevelError) {
					view.dismissLoadingDialog()
					view.close()
				}
			})
		} else {
			view.close()
		}
	}

	fun showCartItem(item: CartItem) {
		this.item = item
		// With options whose ids are a, b and c and a selected id of b, the index is 1. With no
		// selection, or a selected id missing from the list, it is -1.
		val selectedIndex = item.subscription?.selected?.let {
			item.subscription?.options?.indexOfFirst { option -> option.id == item.subscription!!.selected!!.id }
		} ?: -1
		val options = item.subscription?.options ?: listOf()
		view.showGroups(selectedIndex, options.map { it.value ?: "" })
	}

	fun addToCart(product: Product, sku: Sku, quantity: Int) {
		view.showLoadingDialog(null)
		// The Handler is created on the calling thread, so the posts below run there and not on
		// the AsyncTask thread.
		Handler().let { handler ->
			AsyncTask.execute {
				this.product = product
				this.sku = sku
				val cartItem = CartManager.instance.cart?.let { CartItemFinder.find(it, product, sku) }
				// With 2 requested and 3 already in the cart, the item is shown without a network
				// call. With only 1 in the cart, the product is added and loaded ends up true.
				if (cartItem != null && cartItem.quantity >= quantity) {
					handler.post {
						view.dismissLoadingDialog()
						showCartItem(cartItem)
					}
				} else {
					// The same handler is passed for both success and error.
					CartProductManager.CartProductManagerFactory.create().addProduct(product, sku, quantity, CartItemCallback(product, sku, handler, this, handler), "magazine")
				}
			}
		}
	}

	fun changeSubscription(checkedRadioButtonId: Int) {
		// The radio id is the option index set in showGroups. If the item has no subscription or
		// options, nothing happens.
		val option = item.subscription?.options?.get(checkedRadioButtonId)
		option?.let {
			view.showLoadingDialog(null)
			CartManager.instance.setItemSubscription(item, option, object: JsonResponseCallback<Cart>(Cart::class.java) {
				override fun onSuccess(cart: Cart) {
					loaded = false
					view.dismissLoadingDialog()
					view.finishWithSubscription()
				}

				override fun onError(error: MibevelError) {
					view.dismissLoadingDialog()
					view.showError(error)
				}
			})
		}
	}
}
