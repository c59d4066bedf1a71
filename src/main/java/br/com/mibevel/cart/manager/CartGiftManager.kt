/*
 * Sends the chosen gift items for the current cart to the service, and picks which gift to offer.
 * addGifts builds one GiftRequest per pair of gift id and item list and posts them all as one JSON
 * array. CartServiceCallback then parses the reply, stores the cart through CartManager and calls
 * back.
 */
package br.com.mibevel.cart.manager

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.provider.model.GiftItem
import br.com.mibevel.provider.model.GiftRequest
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.MibevelServiceConfig

import com.google.gson.Gson

object CartGiftManager {

    @JvmStatic
    fun getInstance() = this

    fun addGifts(gifts: List<Pair<String, List<GiftItem>>>, callback: JsonResponseCallback<Cart>) {
        // Without a current cart nothing is sent, and the callback gets error code -1.
        val cart = CartManager.getCart() ?: run {
            callback.onError(MibevelError(-1))
            return
        }

        val list = mutableListOf<GiftRequest>()
        for (g in gifts) {
            list.add(GiftRequest().apply {
                cartId = cart.id
                giftId = g.first
                // Example: two pairs give a two-element array, both carrying the same cartId.
                items = g.second
            })
        }

        Service.post("${MibevelServiceConfig.url}/cart/gifts/add", Gson().toJson(list), CartServiceCallback(callback))
    }

    /** The gift to offer: the cart's first gift with items of which none is chosen yet (as one a coupon just brought), or null. */
    @JvmStatic
    fun findGift(cart: Cart): Gift? = cart.gifts?.firstOrNull { gift -> !gift.availableItems.isNullOrEmpty() && gift.availableItems.none { it.isSelected } }
}
