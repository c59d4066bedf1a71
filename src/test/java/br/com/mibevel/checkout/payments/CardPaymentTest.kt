package br.com.mibevel.checkout.payments

import android.content.Intent
import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import br.com.mibevel.base.widget.CreditCardView
import app.redirect.redirectForResult
import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.checkout.presentation.card.choose.CheckoutChooseCardActivity
import br.com.mibevel.checkout.presentation.card.select.two.CheckoutSelectTwoCardsActivity
import br.com.mibevel.checkout.presentation.customerCredit.CustomerCreditActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentFailActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.Order
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.presentation.card.add.CheckoutAddCardActivity
import br.com.mibevel.checkout.presentation.card.select.one.CheckoutSelectOneCardActivity
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.store.StoreDevice.call
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import ui.FieldValidator
import com.google.gson.Gson
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard as ScannedCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer
import ui.IntentExtras
import java.time.Duration
import java.net.URL
import java.util.UUID
import java.util.concurrent.Future

/** Paying by card: the payment step's card screens over the stand-in's payment methods (stubs PaymentBook). */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        CartManager.clearCart()
        CardController.getInstance().clear()
        var done = false
        CartManager.addProduct(Gson().fromJson("""{"Id":"3","RealId":"3"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1003","Sellers":[{"Id":"1"}]}""", Sku::class.java), 5,
            object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(value: Cart) { done = true }
                override fun onError(error: MibevelError) { done = true }
            }, null)
        StoreDevice.idleUntil { done }
    }

    @After
    fun stop() {
        ClientUtils.logout()
        server.stop()
    }

    /** The payment step's credit-card option opens the one-card screen (CheckoutPaymentFragment.onPaymentSelected). */
    private fun openOneCard(): CheckoutSelectOneCardActivity {
        val option = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(CartManager.cart!!).first { it.id == 2 }
        val intent = IntentExtras.putJsonExtra(Intent(org.robolectric.RuntimeEnvironment.getApplication(), CheckoutSelectOneCardActivity::class.java),
            "ExtraPaymentOption", option)
        return Robolectric.buildActivity(CheckoutSelectOneCardActivity::class.java, intent).setup().get()
    }

    /** With no card yet the screen asks for one: the add-card form is filled and its brand found from the number. */
    private fun addCard(screen: CheckoutChooseCardActivity, number: String) {
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CheckoutAddCardActivity::class.java.name, started.intent.component?.className)
        val form = Robolectric.buildActivity(CheckoutAddCardActivity::class.java, started.intent).setup().get()
        // The scanner opens card.io, and a scanned card's number fills the form.
        form.findViewById<View>(R.id.checkout_add_card_scanner).performClick()
        val scan = shadowOf(form).nextStartedActivityForResult
        assertEquals(CardIOActivity::class.java.name, scan.intent.component?.className)
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, ScannedCard(number.replace(" ", ""), 12, 2030, "123", null, "MARIA SOUZA")))
        assertEquals(number.replace(" ", ""), form.findViewById<EditText>(R.id.checkout_add_card_number).text.toString().replace(" ", ""))
        form.findViewById<EditText>(R.id.checkout_add_card_number).setText(number)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        StoreDevice.idleUntil(2000) { false }
        form.findViewById<EditText>(R.id.checkout_add_card_name).setText("MARIA SOUZA")
        form.findViewById<EditText>(R.id.checkout_add_card_validate).setText("1230")
        form.findViewById<EditText>(R.id.checkout_add_card_code).setText("123")
        form.findViewById<EditText>(R.id.checkout_add_card_document).setText("39053344705")
        form.findViewById<View>(R.id.checkout_add_card_scan_button).performClick()
        assertTrue(form.isFinishing)
        shadowOf(screen).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
    }

    /** The code is typed and the installments chosen in their dialog (the stand-in's, from the cart's total). */
    @Suppress("UNCHECKED_CAST")
    private fun chooseInstallments(screen: CheckoutSelectOneCardActivity, installments: Int) {
        screen.findViewById<EditText>(R.id.choose_card_code).setText("123")
        screen.findViewById<View>(R.id.box_installment).performClick()
        val dialog = ShadowDialog.getLatestDialog() as OptionPickerDialog<Installment>
        dialog.listeners!!.onOptionSelected(installments - 1, dialog.options[installments - 1])
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs one cart call and gives the cart it answered. */
    /** Maria (payment.json: 150.00 of customer credit) logged into the cart, which holds [more] more of the product. */
    private fun mariasCart(more: Int): Cart {
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        call { CartManager.addClient(AddClient().apply { token = ClientUtils.get()!!.token }, it) }
        return call { CartManager.addProduct(Gson().fromJson("""{"Id":"3","RealId":"3"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1003","Sellers":[{"Id":"1"}]}""", Sku::class.java), more, it, null) }
    }

    private fun paymentsSet() = server.requests().filter { it.path == "/cart/payment/set" }

    @Test
    fun aNewCardIsAddedWithItsBrandAndInstallments() {
        val screen = openOneCard()
        addCard(screen, "4111 1111 1111 1111")
        chooseInstallments(screen, 3)

        val shown = StoreDevice.texts(screen.window.decorView).map { it.replace('\u00A0', ' ') }
        // 5 x 14.90 = 74.50: three interest-free installments (Visa, found from the number, allows six of at least 20.00).
        assertTrue(shown.toString(), shown.containsAll(listOf("4111", "1111", "MARIA SOUZA", "12/30", "3x de R$ 24,83 sem juros")))
        assertEquals(3, CardController.getInstance().savedCards.single().brand)

        // Applying the card sends it with its installments to the checkout's payment.
        screen.findViewById<View>(R.id.button_apply).performClick()
        StoreDevice.idleUntil { screen.isFinishing }
        val set = paymentsSet().single()
        assertTrue(set.body, set.body.contains("\"Installment\":3"))
    }

    /** Maria's saved card (payment.json) on the one-card screen: its delete icon asks to remove it; removed, the screen says so and closes. */
    @Test
    fun aSavedCardIsRemovedFromItsDeleteIcon() {
        mariasCart(1)
        val screen = openOneCard()
        val card = screen.findViewById<ViewPager>(R.id.card_list).getChildAt(0) as CreditCardView
        card.deleteButton.performClick()
        val ask = ShadowDialog.getLatestDialog() as MibevelDialog
        ask.findViewById<View>(R.id.positiveButton)!!.performClick()
        assertTrue(StoreDevice.idleUntil { ShadowDialog.getLatestDialog().let { it is MibevelDialog && it != ask && it.isShowing } })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    /** The add-card form refuses an empty number with the number's own message (the field helper's emptyMessage). */
    @Test
    fun anEmptyCardNumberShowsItsMessage() {
        val started = shadowOf(openOneCard()).nextStartedActivityForResult
        val form = Robolectric.buildActivity(CheckoutAddCardActivity::class.java, started.intent).setup().get()
        form.findViewById<View>(R.id.checkout_add_card_scan_button).performClick()

        val number = form.findViewById<EditText>(R.id.checkout_add_card_number)
        assertEquals("Informe o número do cartão", FieldValidator.findInvalidView(number)!!.error.toString())
        assertFalse(form.isFinishing)
    }

    /** The payment step's two-cards option: each card chosen in the chooser, the first card's amount typed, the rest on the second. */
    @Test
    fun twoCardsSplitTheTotal() {
        val option = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(CartManager.cart!!).first { it.id == -1 }
        val screen = Robolectric.buildActivity(CheckoutSelectTwoCardsActivity::class.java, IntentExtras.putJsonExtra(
            Intent(RuntimeEnvironment.getApplication(), CheckoutSelectTwoCardsActivity::class.java), "ExtraPaymentOption", option)).setup().get()
        for ((slot, box) in listOf(0 to R.id.box_card_one_parent, 1 to R.id.box_card_two_parent)) {
            screen.findViewById<View>(box).findViewById<View>(R.id.cardBox).performClick()
            val started = shadowOf(screen).nextStartedActivityForResult
            assertEquals(slot, started.intent.getIntExtra("ExtraCardPosition", -1))
            val chooser = Robolectric.buildActivity(CheckoutChooseCardActivity::class.java, started.intent).setup().get()
            // The first card is new; the second chooser offers it as a saved card.
            if (slot == 0) addCard(chooser, "4111 1111 1111 1111")
            chooser.findViewById<EditText>(R.id.choose_card_code).setText("123")
            chooser.findViewById<View>(R.id.button_apply).performClick()
            assertTrue(chooser.isFinishing)
            shadowOf(screen).receiveResult(started.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        }
        // Both cards chosen: the stand-in gets half of 74.50 on each, and the screen shows the amounts.
        val firstValue = screen.findViewById<View>(R.id.box_card_one_parent).findViewById<TextView>(R.id.installmentValue)
        assertTrue(StoreDevice.idleUntil { firstValue.text.isNotEmpty() })

        screen.findViewById<View>(R.id.box_card_one_parent).findViewById<View>(R.id.valueBox).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MibevelDialog
        dialog.inputField.setText("3000")
        dialog.findViewById<View>(R.id.positiveButton)!!.performClick()
        assertTrue(StoreDevice.idleUntil { paymentsSet().size == 2 && !dialog.isShowing })

        val values = paymentsSet().map { set ->
            JsonParser.parseString(set.body).asJsonObject.getAsJsonArray("Payments").map { it.asJsonObject.get("Value").asFloat } }
        assertEquals(listOf(listOf(37.25f, 37.25f), listOf(30f, 44.5f)), values)
    }

    /** The payment step opens customer credit through the CUSTOMER_CREDIT module; a cart beyond the client's credit can't use it. */
    @Test
    fun customerCreditBeyondTheLimitIsRefused() {
        val cart = mariasCart(6)  // 11 x 14.90 = 163.90 > 150.00
        val option = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(cart).first { it.id == 13 }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.redirectForResult(ModuleName.CUSTOMER_CREDIT, 5764, option)
        val screen = Robolectric.buildActivity(CustomerCreditActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()

        assertEquals("R$ 150,00", screen.findViewById<TextView>(R.id.balance).text.toString().replace('\u00A0', ' '))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.credit_message_layout).visibility)
        assertTrue(StoreDevice.texts(screen.findViewById(R.id.credit_message_layout)).contains(screen.getString(R.string.credit_customer_no_limit)))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.select_installments_layout).visibility)
        assertFalse(screen.findViewById<View>(R.id.apply_button).isEnabled)
        assertTrue(paymentsSet().isEmpty())
    }

    /** Within the client's credit, the installments picked in their dialog reach the screen (customerCredit.InstallmentSelectListener). */
    @Test
    fun customerCreditShowsTheInstallmentsPicked() {
        val cart = mariasCart(1)  // 6 x 14.90 = 89.40 <= 150.00
        val option = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(cart).first { it.id == 13 }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.redirectForResult(ModuleName.CUSTOMER_CREDIT, 5764, option)
        val screen = Robolectric.buildActivity(CustomerCreditActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        screen.findViewById<View>(R.id.select_installments_layout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as OptionPickerDialog<*>
        dialog.selectedIndex = 1
        dialog.selectButton.performClick()
        assertEquals("2x de R$ 44,70 sem juros", screen.findViewById<TextView>(R.id.select_installments_text).text.toString().replace('\u00A0', ' '))
    }

    /** Maria's cart with one more IPA (6 x 14.90 = 89.40) delivered by normal freight, paid with the first method of [paymentType]. */
    private fun mariaPaysWith(paymentType: Int) {
        val cart = call { CartManager.setClientAddress(mariasCart(1).shipping.availableAddresses[0], it) }
        val seller = FreightBySellerV2.create(cart).single()
        val withFreight = call { CartManager.setMultiFreight(ArrayList(seller.products.map { it.skuId }), seller.available.first { it.description == "Entrega normal" }, it) }
        val method = withFreight.payment.availablePaymentMethodsList!!.first { it.PaymentType == paymentType }.availablePaymentList!![0]
        call { CartManager.setPaymentList(listOf(AddPayment().apply { methodId = method.id.toString(); installment = 1 }), it) }
    }

    /** The resume step opens the digital-payment screen with the payment type only. */
    private fun digitalPayment(paymentType: Int) = Robolectric.buildActivity(DigitalsPaymentActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DigitalsPaymentActivity::class.java).putExtra("TYPE_PAYMENT", paymentType)).setup()

    /** The screen's running status poll, which an answer for a PIX payment cancels. */
    private fun statusPoll(screen: DigitalsPaymentActivity): Future<*>? {
        val presenter = DigitalsPaymentActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(screen)
        return presenter.javaClass.getDeclaredField("statusCheckFuture").apply { isAccessible = true }.get(presenter) as Future<*>?
    }

    /**
     * A payment made in a web view: the screen places the order, its button opens the provider's page (the order's
     * TransparentCheckout) and the person presses "Pagar" there (the page's form, posted as the web view would).
     * Answers the screen and the page the provider shows then.
     */
    private fun payOnTheProvidersPage(paymentType: Int, button: Int): Pair<DigitalsPaymentActivity, String> {
        mariaPaysWith(paymentType)
        val screen = digitalPayment(paymentType).get()
        // The order placed, the screen asks its status (waiting) and offers the provider's page.
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path.startsWith("/cart/payment/status/") } })
        screen.findViewById<View>(button).performClick()
        val web = screen.findViewById<WebView>(R.id.wv_payment)
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        assertTrue(page, page.contains("R$ 105,30"))
        val pay = URL(URL(shadowOf(web).lastLoadedUrl), Regex("action=\"([^\"]+/pay)\"").find(page)!!.groupValues[1])
        val answer = (pay.openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"
            inputStream.bufferedReader().readText()
        }
        return screen to answer
    }

    /** Ame: paid on its page, the screen's next status request (every ten seconds) finds it paid and opens the order. */
    @Test
    fun aPaymentOnTheProvidersPageShowsTheOrderOncePaid() {
        val (screen, answer) = payOnTheProvidersPage(24, R.id.btn_redirect_ame)
        assertTrue(answer.contains("Transação Aprovada"))
        assertTrue(StoreDevice.idleUntil(15000) { shadowOf(screen).peekNextStartedActivity() != null })
        val placed = shadowOf(screen).nextStartedActivity
        assertEquals(PlaceOrderViewActivity::class.java.name, placed.component?.className)
        assertEquals("5001", Gson().fromJson(placed.getStringExtra("ORDER"), Order::class.java).orderId)
    }

    /** Addi approves no more than 50.00: the 105.30 order is refused on its page, and the screen opens the failure screen. */
    @Test
    fun aPaymentTheProviderRefusesOpensTheFailureScreen() {
        val (screen, answer) = payOnTheProvidersPage(27, R.id.btn_redirect_addi)
        assertTrue(answer.contains("Transação recusada"))
        assertTrue(StoreDevice.idleUntil(15000) { shadowOf(screen).peekNextStartedActivity() != null })
        val failed = shadowOf(screen).nextStartedActivity
        assertEquals(DigitalsPaymentFailActivity::class.java.name, failed.component?.className)
        assertEquals(27, failed.getIntExtra("PAYMENT_TYPE", -1))
    }

    /** The resume step opens the Pix screen with the payment type only: the screen places the order, shows its code and, once paid, the order. */
    @Test
    fun pixShowsItsCodeAndTheOrderOncePaid() {
        mariaPaysWith(21)
        val pixScreen = digitalPayment(21)
        val screen = pixScreen.get()
        val code = screen.findViewById<TextView>(R.id.tv_pix_code)
        assertTrue(StoreDevice.idleUntil { code.text.isNotEmpty() })
        assertEquals("00020126580014br.gov....", code.text.toString())
        assertEquals("10:00", screen.findViewById<TextView>(R.id.tv_clock).text.toString())
        // The screen asks the status once and its answer (still waiting) ends that poll; the person pays in the bank's
        // app and comes back.
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path.startsWith("/cart/payment/pixstatus/") } })
        assertTrue(StoreDevice.idleUntil { statusPoll(screen)?.isCancelled == true })
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null)
        pixScreen.pause().stop().restart().start().resume()

        // Asked again, the stand-in's status is "finished": the order-placed screen opens with the order.
        assertTrue(StoreDevice.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val placed = shadowOf(screen).nextStartedActivity
        assertEquals(PlaceOrderViewActivity::class.java.name, placed.component?.className)
        assertEquals("5001", Gson().fromJson(placed.getStringExtra("ORDER"), Order::class.java).orderId)
    }

    /** Within the client's credit, the installments line (the merged DelegatingClickListener 11) opens the stand-in's installments. */
    @Test
    @Suppress("UNCHECKED_CAST")
    fun customerCreditInstallmentsOpenInTheirDialog() {
        val option = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(mariasCart(1)).first { it.id == 13 }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.redirectForResult(ModuleName.CUSTOMER_CREDIT, 5764, option)
        val screen = Robolectric.buildActivity(CustomerCreditActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        screen.findViewById<View>(R.id.select_installments_layout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as OptionPickerDialog<Installment>
        assertTrue(dialog.isShowing && dialog.options.isNotEmpty())
    }
}
