/*
 * Runs CartService calls against CartTestStore. setUp opens a new session before each test, and
 * await passes a Result as the callback and idles until it holds a cart or an error. The expected
 * totals follow from the prices the numbers imply: SKU 1003 at 14.90 and SKU 1001 at 3.49.
 */
package cart.service

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Coupon
import br.com.mibevel.provider.model.Employee
import br.com.mibevel.provider.model.MibevelError
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartServiceTest {

    private class Result : CartCallback {
        var cart: Cart? = null
        var error: MibevelError? = null
        override fun onSuccess(cart: Cart) { this.cart = cart }
        override fun returnError(error: MibevelError) { this.error = error }
    }

    @Before
    fun setUp() = CartTestStore.newSession()

    private fun item(cartId: String?, sku: String, qty: Int) = CartItem().apply {
        this.cartId = cartId
        skuId = sku
        sellerId = "1"
        quantity = qty
    }

    /**
     * Result stays all null if no callback fires, so a missing reply shows up as a failed !! in
     * the test.
     */
    private fun await(call: (CartCallback) -> Unit): Result {
        val result = Result()
        call(result)
        CartTestStore.idleUntil { result.cart != null || result.error != null }
        return result
    }

    @Test
    fun addUpdateAndRemoveReturnTheCartWithCatalogTotals() {
        val service = CartService.getInstance()

        val added = await { service.addProducts(listOf(item(null, "1001", 2), item(null, "1003", 1)), it) }.cart!!
        // 2 × 3.49 + 1 × 14.90 = 21.88.
        assertEquals(21.88f, added.totalOfProducts, 0.001f)
        assertEquals(2, added.items.size)

        val id = added.id
        val updated = await { service.updateProductQuantity(listOf(item(id, "1003", 3)), it) }.cart!!
        // With 1003 at quantity 3: 2 × 3.49 + 3 × 14.90 = 51.68.
        assertEquals(51.68f, updated.total, 0.001f)

        // Quantity 0 with the SKU id removes the line.
        val removed = await { service.removeProduct(listOf(item(id, "1001", 0)), it) }.cart!!
        assertEquals(listOf("1003"), removed.items.map { it.skuId })
        // Three of 1003 remain: 3 × 14.90 = 44.70.
        assertEquals(44.70f, removed.total, 0.001f)

        // Fetching in the same session returns the same cart id.
        assertEquals(id, await { service.fetchCart(it) }.cart!!.id)
    }

    @Test
    fun aCouponDiscountsTheTotalAndAnUnknownSalespersonCodeIsAnError() {
        val service = CartService.getInstance()
        val id = await { service.addProducts(listOf(item(null, "1003", 2)), it) }.cart!!.id

        val coupon = Coupon().apply { cartId = id; code = "beba10" }
        val discounted = await { service.addCoupon(coupon, it) }.cart!!
        // Two of 1003 make 29.80; the coupon takes 10%, which is 2.98, leaving 26.82.
        assertEquals(2.98f, discounted.discount, 0.001f)
        assertEquals(26.82f, discounted.total, 0.001f)

        val employee = Employee().apply { cartId = id; code = "V002" }
        assertEquals("Bruno Lima", await { service.applyEmployeeCode(employee, it) }.cart!!.employee.name)

        val unknown = Employee().apply { cartId = id; code = "X9" }
        // An unknown code reaches returnError with the HTTP status 404 in httpCode.
        assertEquals(404, await { service.selectEmployee(unknown, it) }.error!!.httpCode)
    }
}
