/*
 * Orders store locations by their addressInfo state, comparing the state strings
 * lexicographically.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore

import br.com.mibevel.provider.model.StoreLocation

class StoreStateComparator : Comparator<StoreLocation> {
    override fun compare(location1: StoreLocation, location2: StoreLocation): Int {
        return location1.addressInfo.state.compareTo(location2.addressInfo.state)
    }
}
