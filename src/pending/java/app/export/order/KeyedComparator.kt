package app.export.order

import app.media.RouteCandidate
import br.com.mibevel.provider.model.StoreLocation
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import java.io.File

/**
 * A [Comparator] implementation that can switch behavior based on an [Int] discriminator.
 *
 * @param kind Defines the comparison strategy to apply when ordering elements.
 * @constructor Create a comparator configured to compare using the specified [kind] value.
 */
class KeyedComparator(@JvmField val kind: Int) : Comparator<Any> {
    /**
     * Every element must have the type that the kind selects. A null or a differently typed
     * element fails its cast and throws.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            1 -> {
                val location1 = o1 as StoreLocation
                val location2 = o2 as StoreLocation

                location1.addressInfo.city.compareTo(location2.addressInfo.city)
            }

            0 -> {
                val routeCandidate1 = o1 as RouteCandidate
                val routeCandidate2 = o2 as RouteCandidate

                // Equal priorities fall back to name order, so such candidates still sort in a
                // fixed order.
                val result = routeCandidate1.priority.compareTo(routeCandidate2.priority)

                if (result == 0) {
                    return routeCandidate1.name.compareTo(routeCandidate2.name)
                }

                result
            }

            else -> {
                val file1 = o1 as File
                val file2 = o2 as File

                CrashlyticsReportPersistence.a(file1, file2)
            }
        }
    }
}
