/*
 * Loads the region and postal-code data for the address form and carries out save and delete
 * requests for ClientAddressChileActivity. It calls back into the activity for the lists, the
 * loading dialog, errors and finishing. loadAddressForm must run first: it stores the edited
 * address and the checkout flag that saveAddress and deleteAddress read, and it starts the request
 * whose callback fills foreignAddress. onStateSelected then finds a region's children by position
 * in that data. From checkout, saving goes to the cart; otherwise it goes to the client address
 * service, and a successful add or update is followed by sending the client token to the cart.
 */
package br.com.mibevel.client.presentation.address

import analytics.AnalyticsHub
import android.app.Activity
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.DataContainerForeignAddress
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import mibevel.client.api.ClientAddressCallback
import mibevel.client.api.ClientService
import mibevel.client.api.ForeignAddressCallback
import client.ClientAddressActions
import app.util.JsonResponseCallback

class ClientAddressChilePresenter(internal val activity: ClientAddressChileActivity) {

    /**
     * The address being edited, or null when adding; it supplies ids to saveAddress and is
     * required by deleteAddress.
     */
    private var savedAddress: ClientAddress? = null
    private var useCart: Boolean = false


    fun loadAddressForm(address: ClientAddress?, fromCheckout: Boolean) {
        savedAddress = address
        useCart = fromCheckout

        activity.showLoadingDialog(null)

        ClientService.getInstance().apply {
            getChilePostalCodeAddress(countryCode, regionListener)
        }
    }

    fun onStateSelected(position: Int) {
        // If the data has not loaded, the name is empty and no region matches; a position past the
        // end of the names throws.
        val neighborhoods = getPostalCodeNames()?.get(position) ?: ""

        // With postal codes [{name "R1", children [...]}], position 0 gives "R1" and that entry's
        // children; a name with no match gives null, which clears the neighborhood list.
        val neighborhoodsList = foreignAddress?.postalCodes?.firstOrNull { it.name == neighborhoods }?.children
        activity.setNeighborhoods(neighborhoodsList)
    }

    fun deleteAddress() {
        // Without an edited address there is nothing to delete, so the method returns before
        // showing the loading dialog.
        val address = savedAddress ?: return
        activity.showLoadingDialog(null)

        ClientService.getInstance().deleteAddress(address, object : JsonResponseCallback<String>(String::class.java) {
            override fun onSuccess(value: String) {
                clientInformeActionsExternalApis.informAddressDeleted()
                ClientUtils.get()?.token = ClientUtils.get()?.token.toString()
                sendClientToken(ClientUtils.get()?.token)
                activity.dismissLoadingDialog()
                activity.finish()
            }

            override fun onError(error: MibevelError) {
                activity.dismissLoadingDialog()
                activity.showError(error)
            }
        })
    }

    fun saveAddress(caddress: ClientAddress) {
        val address = caddress
        // In edit mode the address id, cart id, token and country of the saved address are copied
        // onto the new one; a new address gets none of these here.
        savedAddress?.apply {
            address.apply {
                addressId = savedAddress?.addressId
                cartId = savedAddress?.cartId
                clientToken = savedAddress?.clientToken
                country = countryCode
            }
        }
        val isFromCheckout = useCart
        activity.showLoadingDialog(null)

        // The checkout flag stored by loadAddressForm decides whether the address goes to the cart
        // or to the client address service.
        if (isFromCheckout) {
            CartManager.setClientAddress(address, CartSaveCallback(address, this))
        } else {
            val addressCallback = object : ClientAddressCallback {
                override fun onAddressLoaded(result: ClientAddress) {
                    AnalyticsHub.trackAddresses(listOf(result))
                    // sendClientToken dismisses the loading dialog itself only when the token is
                    // null.
                    sendClientToken(ClientUtils.get()?.token)
                }

                override  fun returnError(error: MibevelError) {
                    activity.dismissLoadingDialog()
                    activity.showError(error)
                }
            }

            // An address with a non-empty token is updated; otherwise it gets the current client
            // token and is added.
            if (address.clientToken?.isNotEmpty() == true) {
                ClientService.getInstance().updateAddress(address, addressCallback)
            } else {
                address.clientToken = ClientUtils.get()?.token
                ClientService.getInstance().addAddress(address, addressCallback)
            }
        }
    }



    private fun getPostalCodeNames(): MutableList<String>? {
        return foreignAddress?.postalCodes?.map { it.name }?.toMutableList()
    }

    /**
     * Read once when the presenter is built, which happens while the activity object is being
     * created.
     */
    private val countryCode = StoreConfig.storePreferenceData?.countryCode

    internal val clientInformeActionsExternalApis: ClientAddressActions by lazy {
        ClientAddressActions()
    }

    private var foreignAddress: DataContainerForeignAddress? = null

    /**
     * Dismisses the loading dialog in every outcome, stores the data only when it is non-null, and
     * fills the states from the first level.
     */
    private val regionListener = object : ForeignAddressCallback {

        override fun onForeignAddressLoaded(list: DataContainerForeignAddress?) {
            activity.dismissLoadingDialog()
            if (list != null) {
                foreignAddress = list
                if (foreignAddress!!.levels.isNotEmpty()) {
                    activity.setStates(regionsForLevel(foreignAddress!!.levels[0]))
                }
            }
        }

        override fun returnError(error: MibevelError) {
            activity.dismissLoadingDialog()
            activity.showError(error)
        }
    }

    /**
     * Only a level named "state" yields names, taken from the top-level postal codes; any other
     * level gives an empty list.
     */
    private fun regionsForLevel(level: String): List<String> {
        var regions: List<String>? = null
        if (level == "state") {
            regions = getPostalCodeNames()
        }

        return regions ?: emptyList()
    }

    /**
     * Holds the address that was sent and the presenter; on success the activity returns RESULT_OK
     * and finishes, and on error it stays open and shows the error.
     */
    private class CartSaveCallback(private val addressCopy: ClientAddress, private val presenter: ClientAddressChilePresenter) : JsonResponseCallback<Cart>(Cart::class.java) {
        override fun onSuccess(cart: Cart) {
            AnalyticsHub.trackAddresses(listOf(addressCopy))
            val activity = this@CartSaveCallback.presenter.activity
            activity.dismissLoadingDialog()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        override fun onError(error: MibevelError) {
            val activity = this@CartSaveCallback.presenter.activity
            activity.dismissLoadingDialog()
            activity.showError(error)
        }
    }

    /**
     * With a null token only the loading dialog is dismissed; otherwise the token goes to the cart
     * through CartManager.addClient with a ChileCartCallback.
     */
    private fun sendClientToken(clientToken: String?) {
        if (clientToken == null) {
            activity.dismissLoadingDialog()
        } else {
            val client = AddClient()
            client.token = clientToken
            CartManager.addClient(client, ChileCartCallback(this))
        }
    }
}
