package storelist

import br.com.mibevel.provider.model.StoreLocation

/**
 * Where the pickup store screen's lists come from (the stores of `/cart/getstores`).
 */
interface StoreListSource {

    /** Gets each list of stores loaded. */
    interface StoreListListener {
        fun onStoresLoaded(stores: List<StoreLocation>)
    }
}
