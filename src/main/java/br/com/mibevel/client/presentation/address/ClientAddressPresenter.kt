/*
 * Drives the client address screen by looking up addresses by postal code and by place, checking
 * whether a location can be served, and saving, updating or deleting addresses through
 * ClientService and CartManager. Each request shows the view's loading dialog and passes its reply
 * to a callback that hides the dialog and updates the view. The callback classes in this package
 * reach back through the internal view, externalApis and isRequestRunning members. The selected
 * address and inCart flag stored by setCurrentAddress decide whether validateAddress checks ranges
 * and whether saveAddress goes to the cart or to ClientService.
 */
package br.com.mibevel.client.presentation.address

import android.util.Log
import client.ClientAddressActions
import analytics.AnalyticsHub
import app.model.postalcode.PostalCodeRange
import app.model.postalcode.ResponseMessageModel
import app.model.postalcode.StoreModel
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository.RangeTypes
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.utils.base.ClientUtils
import mibevel.client.api.ClientAddressCallback
import mibevel.client.api.ClientService

class ClientAddressPresenter(internal val view: ClientAddressView) {

    /**
     * Created on first use of value, and the callbacks notify it when addresses change or the
     * current address is set.
     */
    internal val externalApis: Lazy<ClientAddressActions> = lazy { ClientAddressActions() }

    /**
     * Set while a postal-code lookup is pending so searchPostalCode ignores repeat calls, and
     * AddressLookupCallback clears it on both outcomes.
     */
    internal var isRequestRunning = false
    /**
     * Address being edited: saveAddress copies its id, cart id and client token into the saved
     * address, and saveSelectedAddress deletes it.
     */
    private var selectedAddress: ClientAddress? = null
    /**
     * When true, addresses are checked against postal-code ranges and sent to the cart instead of
     * through ClientService addAddress or updateAddress.
     */
    private var inCart: Boolean = false

    private val sellerWhiteLabel: SellerWhiteLabelRepository = SellerWhiteLabelRepository.instance

    /**
     * Requests an address for a certain postal code
     * @param postalCode - the postal code being searched
     */
    fun searchPostalCode(postalCode: String) {
        // A second search while one is pending is dropped, not queued, so only the first postal
        // code is looked up.
        if (isRequestRunning) return

        isRequestRunning = true

        view.showLoadingDialog(null)
        ClientService.getInstance().getAddressByPostalCode(ClientAddress().apply { this.postalCode = postalCode }, AddressLookupCallback(this, postalCode))
    }

    /**
     * Validates if the user can buy from a certain location
     * @param address - the address being validated
     */
    fun validateAddress(address: ClientAddress) {
        // Don't validate if it isn't set in the config
        if (!inCart || !sellerWhiteLabel.hasDefaultConfig()) {
            saveAddress(address)
            return
        }

        view.showLoadingDialog(null)
        sellerWhiteLabel.fetchPostalCodeRanges(address.postalCode, object : JsonResponseCallback<PostalCodeRange>(PostalCodeRange::class.java) {
            override fun onSuccess(result: PostalCodeRange) {
                view.dismissLoadingDialog()

                // The !! needs address.postalCode to be non-null here, and the range type is
                // resolved from it and the fetched ranges.
                val rangeType = sellerWhiteLabel.resolveRangeType(address.postalCode!!, result)
                when (rangeType) {
                    RangeTypes.NORANGEFOUND -> {
                        // No ranges was found!!
                        view.showPostalCodeError()
                    }
                    RangeTypes.JUSTONERANGEFOUND,
                    RangeTypes.MORETHANONERANGEFOUND,
                    RangeTypes.RANGEFOUND -> {
                        // These types are not saved here, and the view gets the type and address,
                        // the same pair handleRangeType takes.
                        view.showRangeAddress(rangeType, address)
                    }
                    RangeTypes.NOACTION -> {
                        saveAddress(address)
                    }
                }

            }

            // Nothing is saved here. The loading dialog is hidden, and the postal-code failure and
            // the error are shown.
            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showPostalCodeFailure()
                view.showError(error)
            }

        })


    }

    /** The place predictions for what the client typed (the stand-in answers them through the service URL). */
    fun getAddressPredictions(input: String) {
        view.showLoadingDialog(null)
        ClientService.getInstance().getPlaceAutocomplete(input, AddressPredictionsCallback(this))
    }

    /** The details (coordinates, city, state) of a chosen prediction. */
    fun getPlaceDetails(placeId: String) {
        view.showLoadingDialog(null)
        ClientService.getInstance().getPlaceDetails(placeId, PlaceDetailsCallback(this))
    }

    /**
     * Sets a certain address as active
     * @param address - the address being set as active
     * @param inCart - true if this address is being used in a cart proccess. False to just save it without calling CartManager.setClientAddress
     */
    fun setCurrentAddress(address: ClientAddress?, inCart: Boolean) {
        selectedAddress = address
        this.inCart = inCart
        isRequestRunning = true

        if (address != null)
            view.fillAddress(address)

        isRequestRunning = false
        externalApis.value.onCurrentAddressSet()
    }

    fun handleRangeType(type: RangeTypes, address: ClientAddress) {
        view.showLoadingDialog(null)

        // The saved range may be null, and the null-safe chains below then yield no store.
        val range = sellerWhiteLabel.getSavedRange()
        // The cart address is sent first and not awaited, its reply only feeds analytics, and the
        // store selection below runs alongside it.
        CartManager.setClientAddress(address, CartAddressCallback(address))

        if (type == RangeTypes.JUSTONERANGEFOUND) {
            // Selects this store to the cart
            val postalCode = range?.postalCode ?: ""
            // With exactly one range found, the first store of the saved range is the one
            // selected.
            val store: StoreModel? = range?.storeList?.getOrNull(0)

            sellerWhiteLabel.selectStoreForPostalCode(postalCode, store, object : JsonResponseCallback<ResponseMessageModel>(ResponseMessageModel::class.java) {
                override fun onSuccess(result: ResponseMessageModel) {
                    sellerWhiteLabel.saveStore(range?.storeList?.getOrNull(0))
                    view.dismissLoadingDialog()
                    view.showAddressSaved()
                }

                override fun onError(error: MibevelError) {
                    Log.e("Error swl", "An error has ocurred when set seller white label id store: " + error.message)
                    view.dismissLoadingDialog()
                    view.showPostalCodeFailure()
                }

            })

        } else {
            //Show several sellers
            view.dismissLoadingDialog()
            // Any type other than JUSTONERANGEFOUND lets the user pick from the sellers in the
            // saved range.
            view.showSellerOptions(range)
        }

    }

    /**
     * Deletes the current selected address
     */
    fun saveSelectedAddress() {
        // Without a selected address there is nothing to delete, and no dialog is shown.
        if (selectedAddress == null) return

        view.showLoadingDialog(null)
        // The selected address is deleted, not saved, and on success the client is re-added to the
        // cart and the view clears the form.
        ClientService.getInstance().deleteAddress(selectedAddress!!,
                object : JsonResponseCallback<String>(String::class.java) {
                    override fun onSuccess(result: String) {
                        externalApis.value.onAddressesChanged()

                        ClientUtils.get()?.token = ClientUtils.get()?.token.toString();

                        addClientToken(ClientUtils.get()?.token)
                        view.dismissLoadingDialog()
                        view.clearAddress()
                    }

                    override fun onError(error: MibevelError) {
                        view.dismissLoadingDialog()
                        view.showError(error)
                    }
                }
        )
    }

    /**
     * Saves an address for the client
     * @param address - new address to be saved
     */
    fun saveAddress(address: ClientAddress) {
        if (selectedAddress != null) {
            // Copying these three fields makes an edit target the existing record and cart instead
            // of creating a new one, and a copied token sends the request to updateAddress below.
            address.addressId = selectedAddress!!.addressId
            address.cartId = selectedAddress!!.cartId
            address.clientToken = selectedAddress!!.clientToken
        }

        val inCart = inCart
        view.showLoadingDialog(null)

        // In a cart flow the address goes only to the cart and the screen closes on success, and
        // nothing is stored through ClientService.
        if (inCart) {
            CartManager.setClientAddress(address, object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(result: Cart) {
                    // Sends the address to the analytics
                    AnalyticsHub.trackAddresses(listOf(address))
                    view.dismissLoadingDialog()
                    view.closeWithOk()
                }

                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }
            })

        } else {
            val addressCallback = object : ClientAddressCallback{
                override fun returnError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }

                override fun onAddressLoaded(result: ClientAddress) {

                    // Sends the address to the analytics
                    AnalyticsHub.trackAddresses(listOf(result))
                    // After a save the client token is added to the cart, which closes the screen
                    // through CartTokenCallback, while a null token only hides the dialog.
                    addClientToken(ClientUtils.get()?.token)
                }

            }
            // A non-empty token marks an existing address, so it is updated, and otherwise the
            // address takes the current client's token and is added.
            if (address.clientToken != null && address.clientToken!!.isNotEmpty()) {
                ClientService.getInstance().updateAddress(address, addressCallback)

            } else {
                address.clientToken = ClientUtils.get()?.token
                ClientService.getInstance().addAddress(address, addressCallback)
            }
        }
    }


    /**
     * Used by handleRangeType, where the cart reply only reports the address to analytics and the
     * view is not touched.
     */
    class CartAddressCallback(private val address: ClientAddress) : JsonResponseCallback<Cart>(Cart::class.java) {
        override fun onSuccess(result: Cart) {
            // Sends the address to the analytics
            AnalyticsHub.trackAddresses(listOf(address))
        }

        override fun onError(error: MibevelError) {
        }
    }

    private fun addClientToken(clientToken: String?) {
        // With no token no cart request is made, so the dialog is hidden here and the screen stays
        // open.
        if (clientToken == null) {
            view.dismissLoadingDialog()
            return
        }

        CartManager.addClient(AddClient().apply { this.token = clientToken }, CartTokenCallback(this))
    }

}
