/*
 * Drives the checkout's resume step against a local StoreServer. Each test first builds a
 * logged-in cart through CartManager, with items, address, freight and payments. It then opens
 * CheckoutActivity at step 3 and taps place order. placedOrder waits until the order view is
 * started and decodes its ORDER extra. The card tests then read the last /cart/placeorder body to
 * check that card data was sent encrypted. CartManager, CardController and ClientUtils hold state
 * across tests, so setUp clears the cart and cards, and stop logs out before the server stops.
 */
package app.shoppinglist

import android.content.Intent
import android.os.Looper
import android.view.View
import br.com.mibevel.base.CheckoutActivity
import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.base.R
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.store.StoreDevice.call
import br.com.mibevel.utils.base.ClientUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer
import java.time.Duration
import java.util.UUID

/** The checkout's resume step (CheckoutResumeFragment) over Maria's cart, placing the order with the stand-in (CheckoutBook). */
@RunWith(RobolectricTestRunner::class)
class CheckoutResumeTest {

    /**
     * Each test instance gets its own server, which stop() shuts down.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.startFirebase()
        StoreDevice.loadStore(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // The cart and the card slots outlive a test, so clearing them keeps one test's items and
        // cards out of the next.
        CartManager.clearCart()
        CardController.getInstance().clear()
    }

    @After
    fun stop() {
        StoreDevice.stopFirebase()
        // Undoes the client saved in resume(), so the next test starts logged out.
        ClientUtils.logout()
        server.stop()
    }

    /** Maria's two cans of SKU 1001 at her first address by normal freight, paid with the method of [methodId]; the resume shown. */
    private fun resume(methodId: Int) = resume(AddPayment().apply { this.methodId = methodId.toString(); installment = 1 })

    /** The same, paid with [payments]. */
    private fun resume(vararg payments: AddPayment): CheckoutActivity {
        // The client is saved first because addClient sends this client's token.
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        // call hands the CartManager callback in and returns the result it receives, so each step
        // works on the cart the previous step left.
        call { CartManager.addClient(AddClient().apply { token = ClientUtils.get()!!.token }, it) }
        // Product and SKU are built from JSON holding only ids, and every other field keeps Gson's
        // default.
        val product = Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java)
        val sku = Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java)
        val withItems = call { CartManager.addProduct(product, sku, 2, it, null) }
        val cart = call { CartManager.setClientAddress(withItems.shipping.availableAddresses[0], it) }
        // FreightBySellerV2 reads the cart returned after the address was set. single() fails the
        // test unless the cart splits into exactly one seller.
        val seller = FreightBySellerV2.create(cart).single()
        // All of the seller's SKUs get the option described as "Entrega normal", and first throws
        // if no option has that description.
        call { CartManager.setMultiFreight(ArrayList(seller.products.map { it.skuId }), seller.available.first { it.description == "Entrega normal" }, it) }
        call { CartManager.setPaymentList(payments.toList(), it) }
        // The CHECKOUT_STEP extra of 3 opens the activity on the resume step.
        return Robolectric.buildActivity(CheckoutActivity::class.java, Intent().putExtra("CHECKOUT_STEP", 3)).setup().get()
    }

    /** The card the add-card form left in the CardController's [slot], as typed. */
    private fun newCard(number: String, slot: Int = 0) = CardController.getInstance().setCard(slot, CreditCard().apply {
        cardNumber = number; holderName = "MARIA SOUZA"; dueDate = "12/30"; cvv = "123"; document = "39053344705"
    })

    /** Taps "place order" and lets the progress button and the stand-in run until [done]. */
    private fun placeOrder(host: CheckoutActivity, done: () -> Boolean) {
        host.findViewById<View>(R.id.checkout_resume_place_order_button).performClick()
        // Each poll advances the main looper by 100 ms so delayed posts can run, then checks done.
        // idleUntil must report true or the test fails.
        assertTrue(StoreDevice.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() })
    }

    private fun placedOrder(host: CheckoutActivity): Order {
        var started: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so the predicate keeps
        // the first one it sees.
        placeOrder(host) { shadowOf(host).nextStartedActivity?.also { started = it } != null }
        assertEquals(PlaceOrderViewActivity::class.java.name, started!!.component!!.className)
        return Gson().fromJson(started!!.getStringExtra("ORDER"), Order::class.java)
    }

    /**
     * Prices are formatted with a non-breaking space after the currency sign. Replacing it lets a
     * plain "R$ 18,88" match.
     */
    private fun shown(view: View) = StoreDevice.texts(view).map { it.replace('\u00A0', ' ') }

    @Test
    fun theResumeShowsTheCartAndPlacesTheBankSlipOrder() {
        val host = resume(401)
        val shown = shown(host.window.decorView)
        // The list is passed as the failure message, so a failed check prints every text on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Cerveja Pilsen Lata 350 ml", "Entrega normal - R$ 11,90", "R$ 18,88")))
        // The payment row: the bank slip's one installment of the total.
        assertTrue(shown(host.findViewById(R.id.checkout_payment_recycler)).contains("R$ 18,88"))

        val order = placedOrder(host)
        assertEquals("5001", order.orderId)
        // A placed order finishes the resume and empties the cart.
        assertTrue(host.isFinishing)
        assertTrue(CartManager.cart!!.items.isEmpty())
    }

    @Test
    fun aNewCardIsSentEncryptedAndTheOrderPlaced() {
        val host = resume(3)
        newCard("4111111111111111")

        assertEquals("5001", placedOrder(host).orderId)
        // The last request to /cart/placeorder is the one this tap sent, and its body is parsed to
        // inspect the cards.
        val sent = JsonParser.parseString(server.requests().last { it.path() == "/cart/placeorder" }.body()).asJsonObject
        val card = sent.getAsJsonArray("CreditCards")[0].asJsonObject
        // Neither the typed card number nor the typed holder name may appear in the body, and an
        // initialization vector must come with the card.
        assertFalse(sent.toString().contains("4111111111111111"))
        assertFalse(card.get("HolderName").asString.contains("MARIA"))
        assertTrue(card.get("InitializationVector").asString.isNotBlank())
    }

    /** Two cards: a new one, then Maria's saved card as the card chooser leaves it (its masked number, the code typed). */
    @Test
    fun aNewCardWithASavedCardPlacesTheOrder() {
        // The two payments split the order by value, 10 plus 8.88, which adds up to 18.88.
        val host = resume(AddPayment().apply { methodId = "3"; installment = 1; value = 10f },
            AddPayment().apply { methodId = "3"; installment = 1; value = 8.88f })
        newCard("4111111111111111")
        // The saved card is the single card the cart's payment already holds. It goes into slot 1
        // with its code set, next to the new card in slot 0.
        CardController.getInstance().setCard(1, CartManager.cart!!.payment.creditCards!!.single().apply { cvv = "321" })

        assertEquals("5001", placedOrder(host).orderId)
        val cards = JsonParser.parseString(server.requests().last { it.path() == "/cart/placeorder" }.body()).asJsonObject.getAsJsonArray("CreditCards")
        // Neither the new card's number nor the saved card's masked form may reach the body.
        assertFalse(cards.toString().contains("4111111111111111") || cards.toString().contains("************1111"))
        // Each card is encrypted under its own initialization vector.
        assertNotEquals(cards[0].asJsonObject.get("InitializationVector"), cards[1].asJsonObject.get("InitializationVector"))
    }

    @Test
    fun aDeclinedCardShowsTheStoresMessageAndStaysOnTheResume() {
        val host = resume(3)
        // The server declines this number, as the dialog text checked below shows.
        newCard("4000000000000002")

        // A declined order stays on this screen, so the wait is for a dialog rather than a started
        // activity.
        placeOrder(host) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(StoreDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Pagamento recusado pela operadora do cartão"))
        assertFalse(host.isFinishing)
        // After the decline the button is enabled again and the cart keeps its items, so the order
        // can be placed again.
        assertTrue(host.findViewById<View>(R.id.checkout_resume_place_order_button).isEnabled)
        assertFalse(CartManager.cart!!.items.isEmpty())
    }
}
