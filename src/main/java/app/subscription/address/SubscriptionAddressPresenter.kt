/*
 * Lets the user pick a shipping address for a subscription group: start stores the group and loads
 * the client's addresses, and choosing one sends an update with that address. start must be called
 * first, because both loading and selection read the lateinit subscription. The loaded list is
 * kept so that a selected index maps back to an address. The view shows a loading dialog around
 * each request.
 */
package app.subscription.address

import app.subscription.SubscriptionService
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionListener
import br.com.mibevel.utils.base.ClientUtils
import mibevel.client.api.ClientAddressListCallback
import mibevel.client.api.ClientService

class SubscriptionAddressPresenter(
        private val view: AddressView
) : ChooseSubscriptionListener {

    private lateinit var subscription: DTOSubscriptionGroup
    private var addresses = listOf<ClientAddress>()

    private fun loadAddresses(selectLast: Boolean) {
        // With no client available, the view closes and no request is made.
        val client = ClientUtils.get() ?: run {
            view.close()
            return
        }
        view.showLoadingDialog(null)
        ClientService.getInstance().getAddresses(client, object : ClientAddressListCallback {
            override fun onAddressesLoaded(result: List<ClientAddress>) {
                view.dismissLoadingDialog()
                addresses = result
                // Preselect the last address when requested, otherwise the subscription's current one
                view.showSubscriptionGroups(when {
                    // With selectLast, an empty result gives -1 (0 - 1). Otherwise, indexOfFirst
                    // gives -1 when no address id matches the subscription's.
                    selectLast -> result.size - 1
                    else -> result.indexOfFirst { it.addressId == subscription.shippingAddress?.addressId }
                }, result.map { it.stringAddress })
            }

            override fun returnError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
                view.close()
            }
        })
    }

    /**
     * i indexes the list from the last load, and the update sends only the order group and the new
     * address. orderGroup!! throws if the stored group has none.
     */
    override fun onSubscriptionSelected(i: Int) {
        val address = addresses[i]
        view.showLoadingDialog(null)
        SubscriptionService.instance.updateSubscriptionGroup(
                DTOSubscriptionGroup(orderGroup = subscription.orderGroup!!, shippingAddress = address),
                object : JsonResponseCallback<DTOSubscriptionGroup>(DTOSubscriptionGroup::class.java) {
                    override fun onError(error: MibevelError) {
                        view.dismissLoadingDialog()
                        view.showError(error)
                    }

                    override fun onSuccess(group: DTOSubscriptionGroup) {
                        view.dismissLoadingDialog()
                        view.showSubscriptionGroup(group)
                    }
                }
        )
    }

    fun start(subscription: DTOSubscriptionGroup) {
        this.subscription = subscription
        loadAddresses(false)
    }

    /**
     * Reloads the addresses and preselects the final entry; for example, 5 addresses select index
     * 4.
     */
    fun selectLastAddress() {
        loadAddresses(true)
    }

}
