/*
 * Orders store locations by name with case-sensitive String.compareTo.
 */
package app.store2

import br.com.mibevel.provider.model.StoreLocation

class StoreLocationNameComparator : Comparator<StoreLocation> {

    override fun compare(lt: StoreLocation, rt: StoreLocation): Int {

        return lt.name.compareTo(rt.name)

    }

}
