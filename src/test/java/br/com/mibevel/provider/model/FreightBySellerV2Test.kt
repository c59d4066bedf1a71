/*
 * Builds a cart of three products from two sellers and checks how FreightBySellerV2.create groups
 * it. Each seller gets one group, s1 before s2. Within a seller, a chain of subgroups holds one
 * level per chosen freight.
 */
package br.com.mibevel.provider.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FreightBySellerV2Test {

    @Test
    fun groupsTheCartBySellerAndSplitsProductsByTheirChosenFreight() {
        val cart = Gson().fromJson(
            """{"Items":[
                {"Id":"1","SellerId":"s1","FreightIds":["f1","f2"],"SelectedFreightId":"f1"},
                {"Id":"2","SellerId":"s2","FreightIds":["f2"],"SelectedFreightId":"f2"},
                {"Id":"3","SellerId":"s1","FreightIds":["f1","f3","f2"],"SelectedFreightId":"f3"}],
               "Shipping":{"AllFreights":[{"Id":"f1"},{"Id":"f2"},{"Id":"f3"}]}}""",
            Cart::class.java
        )

        // Seller s1 has product 1 on f1 and product 3 on f3, so its top group takes f3 with
        // product 3 and a single subgroup takes f1. Seller s2 has one product and so one level.
        val groups = FreightBySellerV2.create(cart)

        assertEquals(listOf("s1", "s2"), groups.map { it.sellerId })
        val first = groups[0]
        assertEquals(listOf("f1", "f3", "f2"), first.available.map { it.id })
        assertEquals("f3", first.selected?.id)
        assertEquals(listOf("3"), first.getProductsWithSelectedFreight().map { it.id })
        assertEquals("f1", first.subgroup?.selected?.id)
        assertNull(first.subgroup?.subgroup)
        assertEquals("f2", groups[1].selected?.id)
    }
}
