package client

import analytics.AnalyticsHub
import br.com.mibevel.provider.model.ClientAddress

/**
 * The client's addresses as the screens load and change them, told to the analytics trackers
 * (the external APIs): a loaded list once per refresh, and each change.
 */
class ClientAddressActions {

    private var addresses: List<ClientAddress>? = null

    /** The next list stored is reported again. */
    fun refresh() {
        addresses = null
    }

    fun storeAddresses(list: List<ClientAddress>) {
        if (addresses == null) AnalyticsHub.trackAddresses(list)
        addresses = list
    }

    fun clear() {
        addresses = null
    }

    /** An address form opened: the list loaded next is reported again. */
    fun onCurrentAddressSet() {
        refresh()
    }

    /** An address was added or edited. */
    fun onAddressesChanged() {
        AnalyticsHub.trackAddressAdded(addresses)
    }

    fun informAddressDeleted() {
        clear()
    }
}
