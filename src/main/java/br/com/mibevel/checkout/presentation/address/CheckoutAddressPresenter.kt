/*
 * Drives the checkout address screen: it reads the cart from CartManager, keeps only complete
 * addresses, and tells CheckoutAddressView whether to show an address form, address choices or
 * freight options grouped by seller. User actions such as choosing an address, choosing a freight
 * or removing items that cannot ship send a request through CartManager or CartProductManager
 * behind a loading dialog. The callbacks dismiss that dialog and rerun updateAddresses or
 * refreshFreightOptions with the returned cart. Methods taking a nullable Cart fall back to
 * CartManager.instance.cart and do nothing when both are null.
 */
package br.com.mibevel.checkout.presentation.address

import app.cart.CartMessagesPresenter
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.checkout.presentation.address.freight.FreightSelectionListener
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelConstants
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.helper.LocaleHelper
import java.util.Locale

class CheckoutAddressPresenter(val view: CheckoutAddressView) : FreightSelectionListener {

    init {
        // Reads the seller white label settings so they are initialized along with the presenter
        val versionCodeWhitelabelSelected = SellerWhiteLabelConstants.DEFAULT_VALUE
        val sellerWhiteLabelRepository = SellerWhiteLabelRepository.instance
    }

    fun reloadAddresses() {
        updateAddresses(null)
    }

    override fun onFreightGroupSelected(group: FreightByGroup) {
        view.showFreightGroup(group)
    }

    override fun onFreightSelected(freight: Freight, group: FreightByGroup) {
        view.showLoadingDialog(null)

        // Sends the SKU ids of every product in the chosen group with the freight, and
        // CartUpdateCallback then redraws the freight options from the returned cart.
        CartManager.instance.setMultiFreight(ArrayList(group.products.map { it.skuId }), freight, CartUpdateCallback(this))
    }

    fun editAddress(address: ClientAddress) {

        val cart = CartManager.instance.cart ?: return

        // When the cart forbids data edits the form is hidden instead of opening the address
        // details.
        if (!cart.isCanEditData) {
            this.view.hideAddressForm()

        } else {
            this.view.showAddressDetails(address)
        }
    }

    fun removeUnshippableItems() {
        val cart = CartManager.instance.cart ?: return

        val items = getItemsWithoutFreight(cart)
        // Returns before any dialog is shown when every item already has a freight.
        if (items.isEmpty()) return

        view.showLoadingDialog(null)
        // The removed list goes into the callback so its size can be reported in the cart
        // messages.
        CartProductManager.CartProductManagerFactory.create().syncCart(items, RemovedItemsCallback(items, this))
    }

    fun changeShippingAddress(address: ClientAddress) {

        val cartManager = CartManager.instance
        val cart = cartManager.cart ?: return
        // Choosing the address already selected on the cart skips the request and its dialog.
        if (cart.shipping?.selectedAddress?.addressId == address.addressId) return

        this.view.showLoadingDialog(null)
        cartManager.setClientAddress(address, object : JsonResponseCallback<Cart>(Cart::class.java) {

            override fun onSuccess(cart: Cart) {
                this@CheckoutAddressPresenter.view.dismissLoadingDialog()
                CartMessagesPresenter(this@CheckoutAddressPresenter.view, cart)
                this@CheckoutAddressPresenter.refreshAddresses(cart)
                this@CheckoutAddressPresenter.view.showLoading()
            }

            override fun onError(error: MibevelError) {
                this@CheckoutAddressPresenter.view.dismissLoadingDialog()
                this@CheckoutAddressPresenter.view.showError(error)
                // On failure the list is rebuilt from the cart still held by CartManager.
                updateAddresses(null)
            }
        })
    }

    /**
     * Complete means street, number and state are set, plus neighborhood unless the store country
     * is ECU or the locale is es-AR, plus postal code unless the store country is ECU. Example: an
     * address with no neighborhood but postal code 12345 passes under an es-AR locale and fails in
     * other non-ECU setups.
     */
    private fun isAddressComplete(address: ClientAddress?): Boolean {
        return address != null && !address.street.isNullOrEmpty() && !address.number.isNullOrEmpty() &&
                !address.state.isNullOrEmpty() && (!address.neighborhood.isNullOrEmpty() ||
                StoreConfig.storePreferenceData?.countryCode == CountryCode.ECU.toString() || LocaleHelper.getCountryLocale() == Locale("es", "AR")) &&
                (StoreConfig.storePreferenceData?.countryCode == CountryCode.ECU.toString() || !address.postalCode.isNullOrEmpty())
    }

    fun showAddressEditor() {

        val cart = CartManager.instance.cart ?: return

        if (!cart.isCanEditData) {
            this.view.showNoFreight()

        } else {
            // Passes the selected address only when it is incomplete, and null when it is
            // complete.
            this.view.showSavedAddress(if (isAddressComplete(cart.shipping?.selectedAddress)) null else cart.shipping?.selectedAddress)
        }
    }

    fun refreshAddresses(cart: Cart?) {
        updateAddresses(cart)
    }

    fun refreshFreight(cart: Cart?) {
        refreshFreightOptions(cart)
    }

    fun updateAddresses(cart: Cart?) {
        var cartLoaded = cart ?: CartManager.instance.cart ?: return
        val addresses = cartLoaded.shipping?.availableAddresses?.filter {
            this.isAddressComplete(it)
        }

        // With no complete address, including when shipping or its address list is null, the form
        // is shown and freight options are not loaded.
        if (addresses.isNullOrEmpty()) {
            view.showAddressForm()
            view.showAddressLoading()
            return
        }

        // Gives -1 when the cart's selected address is not among the complete addresses.
        val addressSelection = addresses.indexOfFirst { address -> address.addressId == cartLoaded.shipping?.selectedAddress?.addressId }
        view.showFreightOptions(addressSelection, ArrayList(addresses))
        refreshFreightOptions(cartLoaded)
    }

    private fun getItemsWithoutFreight(cart: Cart): ArrayList<CartItem> {
        // An item counts as unshippable when its freightIds are null or empty.
        return ArrayList(cart.items.filter {
            it.freightIds.isNullOrEmpty()
        })
    }

    private fun refreshFreightOptions(cart: Cart?) {
        val c = cart ?: CartManager.instance.cart ?: return
        view.showCartSummary(c)

        val productsWithoutFreight = getItemsWithoutFreight(c)
        // Example: with 3 items, if all 3 lack freight an empty list is shown, and if only 1 does,
        // just that item is shown.
        if (productsWithoutFreight.isNotEmpty()) {
            if (productsWithoutFreight.size == c.items?.size)
                view.showCartItems(listOf())
            else
                view.showCartItems(productsWithoutFreight)

        } else {
            // When every item has freight, a single seller group opens its details directly,
            // several groups are listed per seller, and no groups falls back to all cart items.
            val freights = FreightBySellerV2.create(c)
            when {
                freights.isEmpty() -> view.showCartItems(c.items ?: listOf())
                freights.size == 1 -> view.showFreightGroupDetails(freights[0])
                else -> view.showSellerFreights(freights)
            }
        }
    }

    fun applyFreight(freight: Freight, group: FreightByGroup) {
        this.view.showLoadingDialog(null)
        // Unlike onFreightSelected, success here only hides the loading state and does not refresh
        // freight options from the returned cart.
        CartManager.instance.setMultiFreight(ArrayList(group.products.map { it.skuId }), freight, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(cart: Cart) {
                this@CheckoutAddressPresenter.view.dismissLoadingDialog()
                this@CheckoutAddressPresenter.view.hideLoading()
            }

            override fun onError(error: MibevelError) {
                this@CheckoutAddressPresenter.view.dismissLoadingDialog()
                this@CheckoutAddressPresenter.view.showError(error)
            }
        })
    }

    private class RemovedItemsCallback(private val list: List<CartItem>, private val presenter: CheckoutAddressPresenter) : JsonResponseCallback<Cart>(Cart::class.java) {

        override fun onSuccess(cart: Cart) {
            // messages may be null on the response, so a list is created first. Removing 2 items,
            // for example, appends "2 produtos removidos" before the cart reaches
            // CartMessagesPresenter.
            if (cart.messages == null) cart.messages = arrayListOf()

            cart.messages?.add(MibevelError("${list.count()} produtos removidos"))

            presenter.view.dismissLoadingDialog()
            CartMessagesPresenter(presenter.view, cart)
            presenter.refreshFreight(cart)

            presenter.view.showLoading()
        }

        /**
         * On error the freight options are not refreshed, so the screen keeps its current state.
         */
        override fun onError(error: MibevelError) {
            presenter.view.dismissLoadingDialog()
            presenter.view.showError(error)
        }
    }
}
