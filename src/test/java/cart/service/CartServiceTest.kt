package cart.service

import android.os.Looper
import android.provider.Settings
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.MibevelServiceConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CartServiceTest {

    companion object {
        // CartService keeps the URL it first sees, so every test talks to the same server.
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    private class Result : CartCallback {
        var cart: Cart? = null
        var error: MibevelError? = null
        override fun onSuccess(cart: Cart) { this.cart = cart }
        override fun returnError(error: MibevelError) { this.error = error }
    }

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        MibevelServiceConfig.url = server.url()
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
    }

    private fun item(cartId: String?, sku: String, qty: Int) = CartItem().apply {
        this.cartId = cartId
        skuId = sku
        sellerId = "1"
        quantity = qty
    }

    private fun await(call: (CartCallback) -> Unit): Result {
        val result = Result()
        call(result)
        val end = System.currentTimeMillis() + 10_000
        while (result.cart == null && result.error == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun addUpdateAndRemoveReturnTheCartWithCatalogTotals() {
        val service = CartService.getInstance()

        val added = await { service.addProducts(listOf(item(null, "1001", 2), item(null, "1003", 1)), it) }.cart!!
        assertEquals(21.88f, added.totalOfProducts, 0.001f)
        assertEquals(2, added.items.size)

        val id = added.id
        val updated = await { service.updateProductQuantity(listOf(item(id, "1003", 3)), it) }.cart!!
        assertEquals(51.68f, updated.total, 0.001f)

        val removed = await { service.removeProduct(listOf(item(id, "1001", 0)), it) }.cart!!
        assertEquals(listOf("1003"), removed.items.map { it.skuId })
        assertEquals(44.70f, removed.total, 0.001f)

        assertEquals(id, await { service.fetchCart(it) }.cart!!.id)
    }

    @Test
    fun aRefusedChangeReachesTheCallbackAsAnErrorAndLeavesTheCart() {
        val service = CartService.getInstance()
        val id = await { service.addProducts(listOf(item(null, "1001", 1)), it) }.cart!!.id

        // SKU 1012 has no stock.
        val refused = await { service.addProducts(listOf(item(id, "1001", 1), item(id, "1012", 1)), it) }
        assertNotNull(refused.error)
        assertEquals(400, refused.error!!.httpCode)
        assertTrue(refused.error!!.message, refused.error!!.message.contains("in stock"))

        assertEquals(3.49f, await { service.fetchCart(it) }.cart!!.total, 0.001f)
    }
}
