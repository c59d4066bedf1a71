/*
 * Exercises the shared CartManager singleton against the server from CartTestStore. It covers
 * adding, updating, clearing and refreshing, a quantity that fails before any request, a stock
 * refusal from the server, attachments placed by item position, and gifts with no stored cart.
 * Each call reports to a Result callback that keeps the cart or error it received, and await idles
 * until either is set. Before every test, setUp starts a new session and clears the cart, so
 * manager state does not carry over.
 */
package br.com.mibevel.cart.manager

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.DTOCartItemAttachment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import cart.service.CartTestStore
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class CartManagerTest {

    /**
     * Keeps whichever of cart or error arrives; await's wait condition checks both.
     */
    private class Result : JsonResponseCallback<Cart>(Cart::class.java) {
        var cart: Cart? = null
        var error: MibevelError? = null
        override fun onSuccess(value: Cart) { cart = value }
        override fun onError(error: MibevelError) { this.error = error }
    }

    private val product = Gson().fromJson("""{"Id":"3","RealId":"3","Name":"Vinho"}""", Product::class.java)
    /**
     * A SKU with the given id and one seller whose id is 1.
     */
    private fun sku(id: String) = Gson().fromJson("""{"Id":"$id","Sellers":[{"Id":"1"}]}""", Sku::class.java)

    private fun await(call: (Result) -> Unit): Result {
        val result = Result()
        call(result)
        // The idle result is not asserted, so a timeout shows up later as a null cart or null
        // error in the caller's assertions.
        CartTestStore.idleUntil { result.cart != null || result.error != null }
        return result
    }

    @Before
    fun setUp() {
        CartTestStore.newSession()
        CartManager.clearCart()
    }

    @Test
    fun addAndUpdateStoreTheServersCartAndClearingStartsANewOne() {
        val changes = mutableListOf<Cart>()
        // Collects each cart the change subject emits until the subscription is disposed below.
        val subscription = CartManager.getChangeSubject().subscribe { changes.add(it) }

        await { CartManager.addProduct(product, sku("1003"), 2, it, null) }
        // Two units make 29.80, so one unit is 14.90, and the update to three gives 3 × 14.90 =
        // 44.70.
        assertEquals(29.80f, CartManager.getCart()!!.total, 0.001f)

        await { CartManager.updateProduct(product, sku("1003"), 3, it) }
        val stored = CartManager.getCart()!!
        assertEquals(44.70f, stored.total, 0.001f)
        assertEquals(3, CartManager.getItemCount())
        // Cart is Serializable, so the stored cart, its items included, writes out whole.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(stored)

        CartManager.clearCart()
        assertNull(CartManager.getCart())
        // The counts are 2 after the add, 3 after the update and 0 after the clear. The refresh
        // comes after dispose, so it adds no entry.
        assertEquals(listOf(2, 3, 0), changes.map { CartManager.countItems(it) })
        subscription.dispose()

        // The emptied cart is refreshed as a new one, which costs nothing and so is paid as free.
        val fresh = await { CartManager.refreshCart(it) }.cart!!
        // The refreshed cart's id differs from the cleared one's, so the server returned a new
        // cart.
        assertNotEquals(stored.id, fresh.id)
        assertTrue(CartManager.getCart()!!.payment.isFree)
    }

    @Test
    fun aQuantityBelowOneFailsWithoutAskingTheServer() {
        val sent = CartTestStore.server.requests().size
        val result = await { CartManager.addProduct(product, sku("1003"), 0, it, null) }
        // Error code -1 together with an unchanged request count shows the quantity was rejected
        // before any request was sent.
        assertEquals(-1, result.error!!.code)
        assertEquals(sent, CartTestStore.server.requests().size)
    }

    @Test
    fun aServerRefusalReachesTheCallbackAndKeepsTheStoredCart() {
        await { CartManager.addProduct(product, sku("1003"), 1, it, null) }

        // SKU 1003 has 25 in stock.
        val refused = await { CartManager.updateProduct(product, sku("1003"), 26, it) }
        assertEquals(400, refused.error!!.httpCode)
        assertTrue(refused.error!!.message, refused.error!!.message.contains("in stock"))
        // The refusal leaves the stored cart at the one-unit total of 14.90.
        assertEquals(14.90f, CartManager.getCart()!!.total, 0.001f)
    }

    @Test
    fun attachmentsGoToTheItemAtTheGivenPositionOfTheStoredCart() {
        await { CartManager.addProduct(product, sku("1001"), 1, it, null) }
        await { CartManager.addProduct(product, sku("1003"), 1, it, null) }

        val engraving = DTOCartItemAttachment(1, "Gravação", listOf())
        // Position 1 is the second item: SKU 1003, added second.
        await { CartManager.addAttachments(1, listOf(engraving), it) }

        val items = CartManager.getCart()!!.items
        assertEquals("1003", items[1].skuId)
        assertEquals(listOf("Gravação"), items[1].attachments.map { it.name })
        assertTrue(items[0].attachments.isNullOrEmpty())
    }

    @Test
    fun giftsNeedAStoredCart() {
        val sent = CartTestStore.server.requests().size
        val result = Result()
        // No cart is stored after setUp, and the error is read straight away with no await, so it
        // must be set during the call itself.
        CartGiftManager.addGifts(listOf("g1" to listOf()), result)
        assertEquals(-1, result.error!!.code)
        assertEquals(sent, CartTestStore.server.requests().size)
    }
}
