package br.com.mibevel.checkout.payments

import android.content.Intent
import android.os.Looper
import android.view.View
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
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import com.google.gson.Gson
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
import java.net.URL
import java.time.Duration
import java.util.UUID

/** Paying by card: the payment step's card screens over the stand-in's payment methods (stubs PaymentBook). */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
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
    fun stop() = server.stop()

    /** The payment step's credit-card option opens the one-card screen (CheckoutPaymentFragment.onPaymentSelected). */
    private fun openOneCard(): CheckoutSelectOneCardActivity {
        val option = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(CartManager.cart!!).first { it.id == 2 }
        val intent = IntentExtras.putJsonExtra(Intent(org.robolectric.RuntimeEnvironment.getApplication(), CheckoutSelectOneCardActivity::class.java),
            "ExtraPaymentOption", option)
        return Robolectric.buildActivity(CheckoutSelectOneCardActivity::class.java, intent).setup().get()
    }

    /** With no card yet the screen asks for one: the add-card form is filled and its brand found from the number. */
    private fun addCard(screen: CheckoutSelectOneCardActivity, number: String) {
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CheckoutAddCardActivity::class.java.name, started.intent.component?.className)
        val form = Robolectric.buildActivity(CheckoutAddCardActivity::class.java, started.intent).setup().get()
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

    @Test
    fun aNewCardIsAddedWithItsBrandAndInstallments() {
        val screen = openOneCard()
        addCard(screen, "4111 1111 1111 1111")
        chooseInstallments(screen, 3)

        val shown = StoreDevice.texts(screen.window.decorView).map { it.replace('\u00A0', ' ') }
        // 5 x 14.90 = 74.50: three interest-free installments (Visa, found from the number, allows six of at least 20.00).
        assertTrue(shown.toString(), shown.containsAll(listOf("4111", "1111", "MARIA SOUZA", "12/30", "3x de R$ 24,83 sem juros")))
        assertEquals(3, CardController.getInstance().savedCards.single().brand)
    }
}
