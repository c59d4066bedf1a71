package br.com.mibevel.cart.manager

import br.com.mibevel.gift.presentation.choose.CheckoutTermsCallback.GiftChooseCallback
import br.com.mibevel.provider.model.GiftRequest
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.MibevelServiceConfig

import com.google.gson.Gson

object CartGiftManager {
    /**
     * Each pair is a gift id and its items. With no current cart this fails with code -1 and sends
     * nothing; an empty list posts an empty JSON array.
     */
    fun addGifts(gifts: ArrayList<Pair<String, List<Any?>>>, callback: GiftChooseCallback) {
        val cart = CartManager.getCart() ?: run {
            callback.onError(MibevelError(-1))
            return
        }

        val list = mutableListOf<GiftRequest>()
        for (g in gifts) {
            list.add(GiftRequest().apply {
                cartId = cart.id
                giftId = g.first
                items = g.second
            })
        }

        Service.post("${MibevelServiceConfig.url}/cart/gifts/add", Gson().toJson(list), CartServiceCallback(callback))
    }
}
