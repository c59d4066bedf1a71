package br.com.mibevel.checkout

import android.app.Activity
import android.app.ProgressDialog
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.checkout.steps.CheckoutStepProvider
import app.util.JsonResponseCallback
import br.com.mibevel.base.CartActivity
import br.com.mibevel.base.CheckoutActivity
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.WebviewActivity
import br.com.mibevel.cart.manager.CartManager
import app.shoppinglist.CheckoutResumeFragment
import br.com.mibevel.checkout.pickuppoint.presentation.select.SelectPickUpPointActivity
import br.com.mibevel.checkout.pickuppoint.presentation.select.detail.SelectPickUpPointDetailActivity
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.address.products.CheckoutAddressProductsByFreightActivity
import br.com.mibevel.checkout.presentation.address.seller.CheckoutAddressSelectFreightBySellerActivity
import br.com.mibevel.checkout.presentation.cashback.CheckoutCashbackActivity
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment
import br.com.mibevel.checkout.presentation.promissoryCredit.PromissoryPaymentActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.PlaceOrder
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.redirect.utils.IntentRedirect
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.base.MibevelFileProvider
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import cart.service.CartService
import cart.service.OrderResultListener
import cashback.cashbackOptionName
import com.google.gson.Gson
import com.google.gson.JsonParser
import modules.ModuleRegistry
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID

/**
 * The checkout's calls as its screens make them (CartManager, CartService) on the session's cart of a
 * logged-in client, answered by the stand-in (CheckoutBook), and the order-placed screen opened with
 * the placed order as the resume step opens it. The step screens themselves are still pending (README).
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.startFirebase()
        StoreDevice.loadStore(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        CartManager.clearCart()
    }

    @After
    fun stop() {
        StoreDevice.stopFirebase()
        ClientUtils.logout()
        server.stop()
    }

    /** Runs one cart call and gives the cart it answered, or the error. */
    private fun call(request: (JsonResponseCallback<Cart>) -> Unit): Pair<Cart?, MibevelError?> {
        var result: Pair<Cart?, MibevelError?>? = null
        request(object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(value: Cart) { result = value to null }
            override fun onError(error: MibevelError) { result = null to error }
        })
        assertTrue(StoreDevice.idleUntil { result != null })
        return result!!
    }

    /** The client of clients.json with [token] logged in, with two of SKU 1001 in the cart. */
    private fun loggedInWithItems(email: String, token: String): Cart {
        ClientUtils.save(ClientData().apply { this.email = email; this.token = token })
        call { CartManager.addClient(AddClient().apply { this.token = token }, it) }
        return withItems()
    }

    /** Two of SKU 1001 in the session's cart. */
    private fun withItems(): Cart {
        val product = Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java)
        val sku = Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java)
        return call { CartManager.addProduct(product, sku, 2, it, null) }.first!!
    }

    /** The cart screen as the CART module opens it, and its "finish" pressed: the checkout it opens. */
    private fun checkoutFromTheCart(): CheckoutActivity = checkoutScreenFromTheCart().get()

    /** The same, as a screen that can go to the background and come back. */
    private fun checkoutScreenFromTheCart(): ActivityController<CheckoutActivity> =
        Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(finishTheCart()).nextStartedActivity).setup()

    /** The cart screen as the CART module opens it, and its "finish" pressed: the screen of [type] it opens. */
    private fun <T : Activity> finishFromTheCart(type: Class<T>): T = StoreDevice.follow(finishTheCart(), type)!!

    /** The cart screen as the CART module opens it, once its "finish" is pressed and has started the next screen. */
    private fun finishTheCart(): CartActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ModuleRegistry.getModule(ModuleName.CART) as IntentRedirect).redirect(from, null)
        val cart = StoreDevice.follow(from, CartActivity::class.java)!!
        assertTrue(StoreDevice.idleUntil { cart.findViewById<View>(R.id.btn_checkout).isEnabled && CartManager.cart?.items?.isNotEmpty() == true })
        cart.findViewById<View>(R.id.btn_checkout).performClick()
        assertTrue(StoreDevice.idleUntil { shadowOf(cart).peekNextStartedActivity() != null })
        return cart
    }

    /** The stand-in's store configuration with one more setting (a Configuration item). */
    private fun withSetting(item: String) {
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        preference.getAsJsonArray("Configuration").add(JsonParser.parseString(item))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
    }

    /** From "finish", the profile and the first address: the address step. */
    private fun toTheAddressStep(): CheckoutActivity = checkoutFromTheCart().also { toTheAddress(it) }

    /** Maria, logged in with two of SKU 1001, through the address step with the normal freight: the payment step (total 18.88). */
    private fun toThePaymentStep(beforeNext: () -> Unit = {}): CheckoutActivity {
        loggedInWithItems("maria.souza@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001")
        val checkout = toTheAddressStep()
        assertTrue(StoreDevice.idleUntil { row(checkout, R.id.freight_list, "Entrega normal") != null })
        row(checkout, R.id.freight_list, "Entrega normal")!!.performClick()
        assertTrue(StoreDevice.idleUntil { CartManager.cart!!.items.all { it.selectedFreightId == "1-normal" } })
        beforeNext()
        checkout.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutPaymentFragment })
        return checkout
    }

    private fun step(checkout: CheckoutActivity) = checkout.supportFragmentManager.findFragmentById(R.id.vp_checkout_pager)

    /** The header's step icons (separators between them). */
    private fun stepIcon(checkout: CheckoutActivity, index: Int) =
        checkout.findViewById<ViewGroup>(R.id.checkout_controller_steps).getChildAt(index * 2)

    /** Maria (clients.json) logged in, with two of SKU 1001 in the cart, delivered to her first address. */
    private fun cartWithAddress(): Cart {
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        call { CartManager.addClient(AddClient().apply { token = ClientUtils.get()!!.token }, it) }
        val product = Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java)
        val sku = Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java)
        val withItems = call { CartManager.addProduct(product, sku, 2, it, null) }.first!!
        return call { CartManager.setClientAddress(withItems.shipping.availableAddresses[0], it) }.first!!
    }

    /** Maria's cart delivered by normal freight, paid with the first method of the payment type, placed as the resume step does. */
    private fun placeOrder(paymentType: Int): Order {
        val cart = cartWithAddress()
        val seller = FreightBySellerV2.create(cart).single()
        val normal = seller.available.first { it.description == "Entrega normal" }
        val withFreight = call { CartManager.setMultiFreight(ArrayList(seller.products.map { it.skuId }), normal, it) }.first!!
        val method = withFreight.payment.availablePaymentMethodsList!!.first { it.PaymentType == paymentType }.availablePaymentList!![0]
        call { CartManager.setPaymentList(listOf(AddPayment().apply { methodId = method.id.toString(); installment = 1 }), it) }

        var order: Order? = null
        CartService.getInstance().placeOrder(PlaceOrder().apply { cartId = CartManager.getCartId() }, object : OrderResultListener {
            override fun onSuccess(placed: Order) { order = placed }
            override fun returnError(error: MibevelError) { throw AssertionError(error.message) }
        }, Runnable::run)
        assertTrue(StoreDevice.idleUntil { order != null })
        return order!!
    }

    /** The rows of [list] laid out on a phone's screen. */
    private fun rows(list: RecyclerView): List<View> = list.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        (0 until childCount).map { getChildAt(it) }
    }

    private fun row(checkout: CheckoutActivity, listId: Int, text: String): View? =
        rows(checkout.findViewById(listId)).firstOrNull { StoreDevice.texts(it).contains(text) }

    /** The profile step's "next" pressed, and the address step with the freights of the first address. */
    private fun toTheAddress(checkout: CheckoutActivity) {
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutProfileFragment })
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutAddressFragment })
        // The pager chooses the first address after a second; then the freights of its region show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The address step's "next" pressed, and the bank slip chosen on the payment step: the resume step. */
    private fun toTheResumeByBankSlip(checkout: CheckoutActivity) {
        checkout.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutPaymentFragment })
        chooseTheBankSlip(checkout)
    }

    /** The bank slip chosen on the payment step: the resume step. */
    private fun chooseTheBankSlip(checkout: CheckoutActivity) {
        assertTrue(StoreDevice.idleUntil { row(checkout, R.id.checkout_payment_options, "Boleto bancário") != null })
        row(checkout, R.id.checkout_payment_options, "Boleto bancário")!!.performClick()
        assertTrue(StoreDevice.idleUntil { CartManager.cart!!.payment.selectedPaymentMethods?.any { it.id == 401 } == true })
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutResumeFragment })
    }

    /**
     * Maria, logged in with items in the cart, presses "finish": the checkout goes through her profile,
     * her first address with the normal freight, the bank slip and the resume, and the order-placed
     * screen shows the order the stand-in made.
     */
    @Test
    fun aClientChecksOutFromTheCartWithTheBankSlipAndSeesTheOrderTheStoreMade() {
        val checkout = toThePaymentStep()
        chooseTheBankSlip(checkout)

        // The resume places the order and opens the order-placed screen with it.
        checkout.findViewById<View>(R.id.checkout_resume_place_order_button).performClick()
        var started: Intent? = null
        assertTrue(StoreDevice.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(checkout).nextStartedActivity?.also { started = it } != null })
        val placed = Robolectric.buildActivity(PlaceOrderViewActivity::class.java, started).setup().get()
        assertEquals("Pedido 5001", placed.findViewById<TextView>(R.id.tv_pedido_id).text.toString())
        assertEquals(View.VISIBLE, placed.findViewById<View>(R.id.ly_payment_bankslip).visibility)
        assertTrue(placed.findViewById<TextView>(R.id.tv_payment_message).text.startsWith("Pague o boleto até"))
        // The stand-in booked the order for Maria and emptied the cart.
        val orders = (URL(server.url() + "/client/orders").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"ClientToken":"5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001"}""".toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        assertTrue(orders.contains("5001"))
        assertTrue(CartManager.cart!!.items.isEmpty())

        // The placed order carries its products: "follow the order" shows, and opens the order's slip once the
        // new cart has Maria back (the resume step logs her into it).
        val follow = placed.findViewById<View>(R.id.button_track_success)
        assertEquals(View.VISIBLE, follow.visibility)
        assertTrue(StoreDevice.idleUntil { CartManager.cart?.client != null })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MibevelFileProvider::class.java)
        follow.performClick()
        var chooser: Intent? = null
        assertTrue(StoreDevice.idleUntil { shadowOf(placed).nextStartedActivity?.also { chooser = it } != null })
        val slip = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", slip.type)
        assertArrayEquals(URL(server.url() + "/5001.pdf").readBytes(), placed.contentResolver.openInputStream(slip.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun theOrderPlacedScreenOpenedWithoutAnOrderShowsWithoutItsTrackButton() {
        val placed = Robolectric.buildActivity(PlaceOrderViewActivity::class.java).setup().get()
        assertEquals(View.GONE, placed.findViewById<View>(R.id.button_track_success).visibility)
    }

    /**
     * On the address step Maria picks up in store: the pickup block opens the group's stores, Santo Amaro is chosen,
     * and back on the step (the checkout resumed) the cart's freight is the store's, the block's title opens the group's
     * products, and the resume shows the store.
     */
    @Test
    fun theStoreChosenFromTheAddressStepsPickupBlockIsTheFreightTheResumeShows() {
        loggedInWithItems("maria.souza@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001")
        val screen = checkoutScreenFromTheCart()
        val checkout = screen.get()
        toTheAddress(checkout)
        assertTrue(StoreDevice.idleUntil { row(checkout, R.id.freight_list, "Retirar na loja") != null })
        row(checkout, R.id.freight_list, "Retirar na loja")!!.performClick()
        val block = checkout.findViewById<View>(R.id.checkout_withdraw_information_block)
        assertTrue(StoreDevice.idleUntil { block.isShown })
        block.performClick()
        screen.pause().stop()

        val stores = StoreDevice.follow(checkout, SelectPickUpPointActivity::class.java)!!
        val rows = stores.findViewById<RecyclerView>(R.id.pickup_points_recyclerview)
        assertTrue(StoreDevice.idleUntil { rows.childCount == 2 })
        rows.getChildAt(0).performClick()
        val detail = StoreDevice.follow(stores, SelectPickUpPointDetailActivity::class.java)!!
        assertTrue(StoreDevice.idleUntil { detail.findViewById<TextView>(R.id.store_name).text == "Mibevel Santo Amaro" })
        detail.findViewById<View>(R.id.deliveryWindow).performClick()
        assertTrue(StoreDevice.idleUntil { detail.isFinishing && CartManager.cart!!.items.all { it.selectedFreightId == "pickup-2" } })

        screen.restart().start().resume()
        // The block's title, its action, opens the group's products.
        val title = checkout.findViewById<TextView>(R.id.checkout_withdraw_information_title)
        assertTrue(StoreDevice.idleUntil { title.isShown })
        title.performClick()
        assertEquals(CheckoutAddressProductsByFreightActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
        toTheResumeByBankSlip(checkout)
        assertTrue(StoreDevice.texts(checkout.window.decorView).any { it.startsWith("Mibevel Santo Amaro") })
    }

    /** Logged out, a new e-mail: the step asks the rest of the client's data, the stand-in registers it, and the address step opens. */
    @Test
    fun aNewEmailGivesItsDataAndGoesOnToTheAddress() {
        withItems()
        val checkout = checkoutFromTheCart()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutProfileFragment })
        checkout.findViewById<EditText>(R.id.email_personal_info).setText("ana.lima@example.com")
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()
        val name = checkout.findViewById<EditText>(R.id.name_personal_info)
        assertTrue(StoreDevice.idleUntil { name.isShown && name.isEnabled })

        name.setText("Ana")
        checkout.findViewById<EditText>(R.id.lastname_personal_info).setText("Lima")
        checkout.findViewById<EditText>(R.id.phone_personal_info).setText("11987654321")
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutAddressFragment })
        assertEquals("Ana", CartManager.cart!!.client.firstName)
    }

    /**
     * Logged out, a known client's e-mail: the stand-in gives her data without her token; the step shows it, not to be changed,
     * and goes on. Her address can't be edited there either: its dialog's "reload" keeps the beers the stores can't deliver (31 of 30).
     */
    @Test
    fun aKnownClientsEmailTakesHerDataAsItIsAndGoesOnToTheAddress() {
        withItems()
        call { CartManager.addProduct(Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java), 29, it, null) }
        val checkout = checkoutFromTheCart()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutProfileFragment })
        val name = checkout.findViewById<EditText>(R.id.name_personal_info)
        checkout.findViewById<EditText>(R.id.email_personal_info).setText("maria.souza@example.com")
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()

        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutAddressFragment })
        assertEquals("Maria", name.text.toString())
        assertFalse(name.isEnabled)
        assertTrue(CartManager.cart!!.client.token.isNullOrEmpty())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val unavailable = checkout.findViewById<View>(R.id.checkout_address_unavailable_freight_for_some_products)
        assertTrue(StoreDevice.idleUntil { CartManager.cart!!.shipping.selectedAddress != null && unavailable.isShown })
        checkout.findViewById<ViewGroup>(R.id.checkout_address_list_pager).getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as MibevelDialog).findViewById<View>(R.id.positiveButton)!!.performClick()
        assertTrue(StoreDevice.idleUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } })
        assertEquals(listOf(31), CartManager.cart!!.items.map { it.quantity })
        assertTrue(unavailable.isShown)
    }

    /** With the store's checkout terms, Maria's "next" saves her choices; when the store can't be reached, the step says so and stays. */
    @Test
    fun checkoutTermsThatCantBeSavedShowAnErrorAndKeepTheStep() {
        withSetting("""{"KeyId": "CheckoutTerms", "DataType": "Json", "Value": {"Checkbox": [{"Name": "TERMS", "Text": "Li e aceito os termos"}]}}""")
        loggedInWithItems("maria.souza@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001")
        val checkout = checkoutFromTheCart()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutProfileFragment && checkout.findViewById<View>(R.id.checkout_terms).isShown })
        server.stop()
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()
        assertTrue(StoreDevice.idleUntil { ShadowToast.getLatestToast() != null })
        assertTrue(step(checkout) is CheckoutProfileFragment)
    }

    /** The cart offers payment.json's methods beside the bank slip; a Pix order is authorized and carries its code. */
    @Test
    fun aPixOrderCarriesTheCodeToPayWith() {
        val pix = placeOrder(21).paymentAuthorizationAppCollection.single()
        assertTrue(pix.appPayload.code!!.startsWith("00020126580014br.gov.bcb.pix"))
    }

    /**
     * Paulo has no phone: the address step stays locked and "next" is refused with the phone's message;
     * once he gives one, the stand-in keeps it for him and the checkout goes on to the address.
     */
    @Test
    fun theProfileStepHoldsTheCheckoutUntilThePhoneIsGiven() {
        loggedInWithItems("paulo.ramos@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1004")
        val checkout = checkoutFromTheCart()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutProfileFragment })
        val steps = CheckoutStepProvider(checkout)
        assertFalse(steps.canAddToCart(0, CartManager.cart!!))
        assertFalse(stepIcon(checkout, 1).isEnabled)

        val phone = checkout.findViewById<EditText>(R.id.phone_personal_info)
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(phone.error)
        assertTrue(step(checkout) is CheckoutProfileFragment)

        phone.setText("11912345678")
        checkout.findViewById<View>(R.id.checkout_profile_next).performClick()
        assertTrue(StoreDevice.idleUntil { step(checkout) is CheckoutAddressFragment })
        assertTrue(steps.canAddToCart(0, CartManager.cart!!))
        assertTrue(stepIcon(checkout, 1).isEnabled)
        assertEquals("11912345678", CartManager.cart!!.client.phone)
    }

    @Test
    fun aFreightTheStoreNoLongerOffersIsRefusedWithItsMessage() {
        val cart = cartWithAddress()
        val seller = FreightBySellerV2.create(cart).single()
        // Store 2 holds 25 free units of SKU 1001: its pickup is offered for the 2 in the cart, until the cart wants more.
        val pickup = seller.available.first { it.pickupPointId == "2" }
        val product = Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java)
        val sku = Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java)
        call { CartManager.addProduct(product, sku, 30, it, null) }

        val (_, error) = call { CartManager.setMultiFreight(ArrayList(seller.products.map { it.skuId }), pickup, it) }
        assertEquals("A opção de entrega escolhida não está mais disponível para Cerveja Pilsen Lata 350 ml.", error!!.message)
    }

    /**
     * With the store's web checkout, "finish" opens the store's page of the cart (GET /cart/webview) with the session's
     * cookie; the page lists the cart, and its "mibevelGoHome" alert empties the cart and goes home.
     */
    @Test
    fun theWebCheckoutShowsTheCartAndItsAlertGoesHome() {
        withSetting("""{"KeyId": "hasWebviewCheckout", "DataType": "Boolean", "Value": true}""")
        loggedInWithItems("maria.souza@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001")
        val web = finishFromTheCart(WebviewActivity::class.java)
        val view = web.findViewById<WebView>(R.id.webview)
        assertTrue(StoreDevice.idleUntil { shadowOf(view).lastLoadedUrl != null })

        // What the web view loads: the stand-in's page, with the cookie the answer gave.
        val page = (URL(shadowOf(view).lastLoadedUrl).openConnection() as HttpURLConnection).run {
            shadowOf(view).lastAdditionalHttpHeaders.forEach { (name, value) -> setRequestProperty(name, value) }
            inputStream.bufferedReader().readText()
        }
        assertTrue(page, page.contains("2 x Cerveja Pilsen Lata 350 ml") && page.contains("alert('mibevelGoHome')"))

        // The page's button raises the alert; the app confirms it, empties the cart and opens the home.
        var confirmed = false
        val result = JsResult { confirmed = true }
        assertTrue(shadowOf(view).webChromeClient.onJsAlert(view, shadowOf(view).lastLoadedUrl, "mibevelGoHome", result))
        assertTrue(confirmed)
        assertEquals(HomeActivity::class.java.name, shadowOf(web).nextStartedActivity.component?.className)
        assertTrue(web.isFinishing)
        assertTrue(CartManager.cart?.items.isNullOrEmpty())
    }

    /** The web checkout opened with the connection lost: its page can't be asked, and Back closes the screen. */
    @Test
    fun backClosesTheWebCheckoutWhosePageCouldNotBeAsked() {
        withSetting("""{"KeyId": "hasWebviewCheckout", "DataType": "Boolean", "Value": true}""")
        loggedInWithItems("maria.souza@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001")
        val cart = finishTheCart()
        server.stop()
        val web = StoreDevice.follow(cart, WebviewActivity::class.java)!!
        assertTrue(StoreDevice.idleUntil { !ShadowDialog.getLatestDialog().isShowing })
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(web.isFinishing)
    }

    /**
     * With the store's cashback, the payment step's cashback option shows Maria's balance the cart can use (her wallet
     * holds 42.50, the cart 18.88): an amount above it is refused, 10.00 is taken off the total.
     */
    @Test
    fun cashbackWithinTheBalanceIsTakenOffTheTotal() {
        withSetting("""{"KeyId": "cashback", "DataType": "Json", "Value": {"provider": "mibevel-cashback", "redemptionCode": "CASHBACK"}}""")
        val checkout = toThePaymentStep()
        assertTrue(StoreDevice.idleUntil { row(checkout, R.id.checkout_payment_options, cashbackOptionName()) != null })
        row(checkout, R.id.checkout_payment_options, cashbackOptionName())!!.performClick()
        val started = shadowOf(checkout).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(CheckoutCashbackActivity::class.java, started.intent).setup().get()
        val balance = screen.findViewById<TextView>(R.id.text_balance_available)
        assertTrue(StoreDevice.idleUntil { balance.text.isNotEmpty() })
        assertEquals(CurrencyFormatter.formatCurrency(18.88f), balance.text.toString())

        val amount = screen.findViewById<EditText>(R.id.input_value)
        val use = screen.findViewById<View>(R.id.btn_use)
        amount.setText("2000")
        assertNotNull(amount.error)
        assertFalse(use.isEnabled)
        amount.setText("1000")
        assertTrue(use.isEnabled)
        use.performClick()
        shadowOf(checkout).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        // The step tells it goes as a discount; confirmed, the stand-in takes it off the total.
        (ShadowDialog.getLatestDialog() as MibevelDialog).findViewById<View>(R.id.positiveButton)!!.performClick()
        assertTrue(StoreDevice.idleUntil { CartManager.cart!!.total == 8.88f })
        assertEquals(10f, CartManager.cart!!.payment.giftCards!!.single().value)
    }

    /** A cart paid by customer credit whose card this device no longer holds (a new start leaves it empty): "next" says the cart is invalid. */
    @Test
    fun customerCreditWithoutItsCardOnThisDeviceIsRefusedOnNext() {
        CardController.getInstance().clear()
        val checkout = toThePaymentStep {
            val credit = CartManager.cart!!.payment.availablePaymentMethodsList!!.first { it.PaymentType == 13 }.availablePaymentList!![0]
            call { CartManager.setPaymentList(listOf(AddPayment().apply { methodId = credit.id.toString(); installment = 1 }), it) }
        }
        shadowOf(Looper.getMainLooper()).idle()
        checkout.findViewById<View>(R.id.checkout_payment_next).performClick()
        assertTrue(StoreDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(checkout.getString(R.string.checkout_invalid_cart_title)))
    }

    /** Eight wines make Maria's cart 418.08, above her promissory credit (400.00): the promissory screen shows the store's refusal and stays. */
    @Test
    fun aPromissoryNoteAboveTheClientsCreditIsRefusedWithItsMessage() {
        call { CartManager.addProduct(Gson().fromJson("""{"Id":"11","RealId":"11"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1011","Sellers":[{"Id":"1"}]}""", Sku::class.java), 8, it, null) }
        val checkout = toThePaymentStep()
        assertTrue(StoreDevice.idleUntil { row(checkout, R.id.checkout_payment_options, "Promissória") != null })
        row(checkout, R.id.checkout_payment_options, "Promissória")!!.performClick()
        val screen = Robolectric.buildActivity(PromissoryPaymentActivity::class.java, shadowOf(checkout).nextStartedActivityForResult.intent).setup().get()
        screen.findViewById<View>(R.id.promissory_button).performClick()
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() == "O valor ultrapassa o seu limite de crédito disponível" })
        assertFalse(screen.isFinishing)
    }

    /** The payment step's gift card: a code the store doesn't know is refused with its message; PRESENTE-10 pays 10.00 of the 18.88. */
    @Test
    fun aWrongGiftCardIsRefusedAndARightOneLowersTheAmountLeft() {
        val checkout = toThePaymentStep()
        fun redeem(code: String) {
            checkout.findViewById<View>(R.id.checkout_payment_gift_card).performClick()
            val dialog = ShadowDialog.getLatestDialog() as MibevelDialog
            dialog.inputField.setText(code)
            dialog.findViewById<View>(R.id.positiveButton)!!.performClick()
        }

        redeem("PRESENTE-99")
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() == "Vale-presente inválido: PRESENTE-99" })
        assertEquals(18.88f, CartManager.cart!!.totalizer.totalOfMerchantSellerPayment)

        redeem("PRESENTE-10")
        assertTrue(StoreDevice.idleUntil { CartManager.cart!!.totalizer.totalOfMerchantSellerPayment == 8.88f })
        assertEquals("PRESENTE-10", checkout.findViewById<TextView>(R.id.checkout_payment_gift_card).text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(10f), checkout.findViewById<TextView>(R.id.checkout_payment_gift_card_price).text.toString())
    }

    /**
     * A cart of two sellers (the grape juice from Empório Serrano): the address step lists each seller's freight; the
     * seller's "view all" opens the products of its freight, and its freight box the seller's freight screen.
     */
    @Test
    fun aCartOfTwoSellersOpensASellersProductsAndFreight() {
        loggedInWithItems("maria.souza@example.com", "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001")
        val juice = Gson().fromJson("""{"Id":"10","RealId":"10"}""", Product::class.java)
        call { CartManager.addProduct(juice, Gson().fromJson("""{"Id":"1010","Sellers":[{"Id":"2"}]}""", Sku::class.java), 1, it, null) }
        val checkout = toTheAddressStep()
        assertTrue(StoreDevice.idleUntil { row(checkout, R.id.checkout_address_freight_by_seller_list, "Produto vendido por Empório Serrano") != null })
        val seller = row(checkout, R.id.checkout_address_freight_by_seller_list, "Produto vendido por Empório Serrano")!!

        seller.findViewById<View>(R.id.tw_view_all_products).performClick()
        val products = StoreDevice.follow(checkout, CheckoutAddressProductsByFreightActivity::class.java)!!
        assertEquals("Produto de Empório Serrano", products.title.toString())
        assertTrue(rows(products.findViewById(R.id.activity_checkout_address_product_by_freight_recycler)).any {
            StoreDevice.texts(it).contains("Suco de Uva Integral 1,5 L") })

        seller.findViewById<View>(R.id.seller_freight_selection_block).performClick()
        val freights = StoreDevice.follow(checkout, CheckoutAddressSelectFreightBySellerActivity::class.java)!!
        assertEquals("Selecione a Entrega de Empório Serrano", freights.title.toString())
    }
}
