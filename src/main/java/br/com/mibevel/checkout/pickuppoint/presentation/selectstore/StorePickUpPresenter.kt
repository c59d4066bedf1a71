package br.com.mibevel.checkout.pickuppoint.presentation.selectstore

import app.pickup.stores.PickupStoreService
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightBySeller
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation
import storelist.StoreListSource

/**
 * The store picker's steps: the stores that can hand over the cart (their states), then a state's
 * stores (their cities), then a city's stores; choosing one sets its freight on the seller's items.
 */
class StorePickUpPresenter(private val view: StoreSelectView) {

    fun start(freightBySeller: FreightBySeller?) {
        fetch(null, StoreListLoadListener(this))
    }

    fun loadCities(state: String) {
        fetch(state, StoreListFilterListener(this))
    }

    fun loadStores(city: String) {
        fetch(city, StoreListClearListener(this))
    }

    fun selectStore(freightBySeller: FreightBySeller, freight: Freight) {
        view.showLoadingDialog(null)
        CartManager.setMultiFreight(
            freightBySeller.cartItems.mapTo(arrayListOf()) { it.skuId },
            freight,
            object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(value: Cart) {
                    view.dismissLoadingDialog()
                    view.finish()
                }

                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }
            })
    }

    private fun fetch(query: String?, listener: StoreListSource.StoreListListener) {
        view.showLoadingDialog(null)
        PickupStoreService.fetchStores(query, StoresCallback(listener))
    }

    /** Parses `/cart/getstores`' list for the listener of the step that asked for it. */
    inner class StoresCallback(private val listener: StoreListSource.StoreListListener) :
        JsonResponseCallback<List<StoreLocation>>(StoreLocationListType().type) {

        override fun onSuccess(value: List<StoreLocation>) {
            view.dismissLoadingDialog()
            listener.onStoresLoaded(value)
        }

        override fun onError(error: MibevelError) {
            view.dismissLoadingDialog()
            view.showError(error)
        }
    }

    companion object {

        /** All the stores that can hand over the cart: their states, or the empty state without any. */
        @JvmStatic
        fun onStoresLoaded(presenter: StorePickUpPresenter, stores: List<StoreLocation>) {
            if (stores.isEmpty()) {
                presenter.view.showEmptyState()
            } else {
                presenter.view.showStates(stores.sortedWith(StoreStateComparator()).map { it.addressInfo.state }.distinct())
            }
        }

        /** A state's stores: their cities. */
        @JvmStatic
        fun onStoresFiltered(presenter: StorePickUpPresenter, stores: List<StoreLocation>) {
            presenter.view.showCities(stores.map { it.addressInfo.city }.distinct().sorted())
        }

        /** A city's stores. */
        @JvmStatic
        fun onStoresCleared(presenter: StorePickUpPresenter, stores: List<StoreLocation>) {
            presenter.view.showStoreLocations(stores)
        }
    }
}
