package app.store

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation

/**
 * Receives the store list of StoreListLoader, or the error of the request (a 304 when the list did
 * not change since the last one).
 */
interface StoresCallback {
    fun returnSuccess(stores: List<StoreLocation>)

    fun returnError(error: MibevelError)
}
