/*
 * Checks the natural ordering of StoreLocation, OrderSpecification and OrderVariation: stores by
 * their proximity text read as a distance, specifications and variations by Order.
 */
package br.com.mibevel.provider.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelOrderTest {

    @Test
    fun storesSortNearestFirstAndUnknownDistancesLast() {
        // Ids follow list positions, so 300.0 (id 2) comes before 1200.5 (id 0), and the null and
        // "n/a" distances sort after both.
        val stores = listOf("1200.5", null, "300.0", "n/a").mapIndexed { i, proximity ->
            Gson().fromJson("""{"Id":$i}""", StoreLocation::class.java).apply { this.proximity = proximity }
        }
        assertEquals(listOf(2, 0), stores.sorted().take(2).map { it.id })
    }

    @Test
    fun specificationsAndVariationsSortByTheirOrder() {
        val specs = Gson().fromJson("""[{"Name":"b","Order":2},{"Name":"a","Order":1}]""", Array<OrderSpecification>::class.java)
        assertEquals(listOf("a", "b"), specs.sorted().map { it.name })
        val variations = Gson().fromJson("""[{"Name":"b","Order":5},{"Name":"a","Order":-1}]""", Array<OrderVariation>::class.java)
        assertEquals(listOf("a", "b"), variations.sorted().map { it.name })
    }
}
