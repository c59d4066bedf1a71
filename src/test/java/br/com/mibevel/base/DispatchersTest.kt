/*
 * Exercises the click, check and menu handlers that several screens install. Each test builds one
 * screen under Robolectric, acts on a view and checks the visible result: a hidden error,
 * exclusive gender boxes, a started intent, a closed dialog, a field error or a request reaching
 * the server. A single server, started lazily in the companion, is shared by every test in the
 * class. setUp points the device at it and loads the store before each test, and logout removes
 * any saved client afterwards. The customer credit test builds its cart and client through
 * CartManager before the screen exists, and the search tests wait for a text to appear in the list
 * before tapping its row.
 */
package br.com.mibevel.base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.app.Activity
import app.redirect.redirectForResult
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.presentation.customerCredit.CustomerCreditActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.base.ClientUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import br.com.mibevel.client.presentation.address.ClientAddressChileActivity
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.search.presentation.search.SearchActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer
import java.time.Duration

/** The merged dispatchers, as the screens set them: a click (or check) on the view runs the branch its type names. */
@RunWith(RobolectricTestRunner::class)
class DispatchersTest {

    companion object {
        /**
         * The server is lazy and kept in the companion, so it starts on first use and then serves
         * every test in the class.
         */
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
    }

    @After
    fun logout() = ClientUtils.logout()

    @Test
    fun checkedChangeDispatcherHidesTheGenderErrorOfTheChileRegistration() {
        val screen = Robolectric.buildActivity(RegisterClientChileActivity::class.java).setup().get()
        val error = screen.findViewById<TextView>(R.id.error_text_two_radio_button)
        // The error is made visible first, so that the GONE check can only pass if the check
        // listener hid it.
        error.visibility = View.VISIBLE
        screen.findViewById<RadioGroup>(R.id.register_client_gender_group).check(R.id.register_client_checked_male)
        assertEquals(View.GONE, error.visibility)
    }

    /** The Chile registration's gender boxes: male runs ClickActionDispatcher 5, female ActivityClickDispatcher 3, other TextClickListener 5. */
    @Test
    fun eachGenderBoxOfTheChileRegistrationClearsTheOtherTwo() {
        val screen = Robolectric.buildActivity(RegisterClientChileActivity::class.java).setup().get()
        val boxes = listOf(R.id.register_client_checked_male, R.id.register_client_checked_female, R.id.register_client_checked_other)
            .map { screen.findViewById<CheckBox>(it) }
        boxes.forEach { clicked ->
            boxes.forEach { it.isChecked = it != clicked }
            clicked.performClick()
            assertEquals(listOf(clicked), boxes.filter { it.isChecked })
        }
    }

    @Test
    fun activityClickDispatcherOpensThePostalCodeLookupFromTheStoreChoice() {
        val screen = Robolectric.buildActivity(SellerWhiteLabelActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.findPostalCodeButton).performClick()
        // The started intent's data must be the lookup URL exactly as written here.
        assertEquals("https://buscacepinter.correios.com.br/app/endereco/index.php", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun dismissClickListenerClosesTheCustomerCreditDialogThatAsksForInstallments() {
        // A random session key gives this test a cart of its own on the shared server.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        var cart: Cart? = null
        val done = object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(value: Cart) { cart = value }
            // onError throws, so a refused cart request fails the test from inside the callback.
            override fun onError(error: MibevelError) = throw AssertionError(error.message)
        }
        // Gson fills only the ids given in the JSON: product 3, SKU 1003 with seller 1, and a
        // quantity of 1.
        CartManager.addProduct(Gson().fromJson("""{"Id":"3","RealId":"3"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1003","Sellers":[{"Id":"1"}]}""", Sku::class.java), 1, done, null)
        assertTrue(StoreDevice.idleUntil { cart != null })
        // cart is reset so that the next wait ends only on the answer to addClient, not on the
        // cart already stored.
        cart = null
        // addClient needs a saved client with a token, and the next line reads that token back
        // through ClientUtils.get.
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        CartManager.addClient(AddClient().apply { token = ClientUtils.get()!!.token }, done)
        assertTrue(StoreDevice.idleUntil { cart != null })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // first throws unless the cart's payment options include one with id 13. redirectForResult
        // only records the start on the host's shadow, and the next line builds the screen from
        // that recorded intent.
        host.redirectForResult(ModuleName.CUSTOMER_CREDIT, 5764, CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(cart!!).first { it.id == 13 })
        val screen = Robolectric.buildActivity(CustomerCreditActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()

        // Apply is tapped with no other input, and the dialog it shows must carry the
        // credit_customer_error_message text.
        screen.findViewById<View>(R.id.apply_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.credit_customer_error_message), dialog.findViewById<TextView>(R.id.modalMessage).text.toString())
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        // Tapping the positive button must close the dialog, so isShowing turns false.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun mixedClickDispatcherChecksTheChileRegistrationOnSave() {
        val screen = Robolectric.buildActivity(RegisterClientChileActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.save_changes_button).performClick()
        // Saving with every field empty must set required_name as the name field's error;
        // error?.toString() gives null when no error is set, which fails the equality.
        assertEquals(screen.getString(R.string.required_name), screen.findViewById<TextView>(R.id.input_field_name).error?.toString())
    }

    /** The Pix screen's order is refused (no cart): three tries end in its dialog, whose buttons both leave for the reloaded cart. */
    @Test
    fun widgetMultiClickListenerAndDialogActionListenerLeaveTheRefusedPixForTheCart() {
        // A new screen is built for each button, because the click on the previous screen finishes
        // it.
        listOf(R.id.positiveButton, R.id.secondaryButton).forEach { button ->
            val screen = Robolectric.buildActivity(DigitalsPaymentActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DigitalsPaymentActivity::class.java).putExtra("TYPE_PAYMENT", 21)).setup().get()
            // as? yields null for any dialog that is not a MibevelDialog, so the wait keeps going
            // until a MibevelDialog is actually showing.
            assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
            (ShadowDialog.getLatestDialog() as MibevelDialog).findViewById<View>(button)!!.performClick()
            assertTrue(screen.isFinishing)
            val cart = shadowOf(screen).nextStartedActivity
            assertEquals(CartActivity::class.java.name, cart.component!!.className)
            // RELOAD_CART is read with a default of 0, so a missing extra fails against the
            // expected 1.
            assertEquals(1, cart.getIntExtra("RELOAD_CART", 0))
        }
    }

    /** The Chile client edit's male box runs album ActionClickListener 21, its female box RouteClickListener 23. */
    @Test
    fun albumDispatchersClearTheOtherGenderBoxesOfTheChileClientEdit() {
        val screen = Robolectric.buildActivity(EditClientChileActivity::class.java).setup().get()
        val boxes = listOf(R.id.go_to_male, R.id.go_to_female, R.id.go_to_other).map { screen.findViewById<CheckBox>(it) }
        // Only the male and female boxes are clicked; the other box is only set up and then
        // checked as cleared.
        boxes.take(2).forEach { clicked ->
            boxes.forEach { it.isChecked = it != clicked }
            clicked.performClick()
            assertEquals(listOf(clicked), boxes.filter { it.isChecked })
        }
    }

    /** The search screen's row that shows only [text] (the popular list or, once typed, the products). */
    private fun searchRow(screen: SearchActivity, text: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StoreDevice.idleUntil { text in StoreDevice.texts(list) })
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in StoreDevice.texts(it) }
    }

    @Test
    fun productClickActionListenerSearchesTheTappedSuggestion() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        searchRow(screen, "cerveja").performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, next.component?.className)
        // ExtraCriteria carries the search criteria as JSON, and its query must equal the
        // suggestion that was tapped.
        assertEquals("cerveja", Gson().fromJson(next.getStringExtra("ExtraCriteria"), SearchCriteria::class.java).query)
    }

    @Test
    fun multiClickListenerRemovesTheSuggestionWhoseClearButtonIsTapped() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        searchRow(screen, "cerveja").findViewById<View>(R.id.ibClear).performClick()
        // Runs the queued main-thread work so that the removal has reached the list before its
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("cerveja" in StoreDevice.texts(screen.findViewById(R.id.recyclerView)))
    }

    @Test
    fun switchClickListenerOpensTheTappedProductOfTheAutoComplete() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Idling first lets the toolbar menu be built before its search item is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.searchMenuSearch).actionView as SearchView).setQuery("cervej", false)
        // Advances the main looper's clock by 500 ms, so that work posted with a delay after
        // typing runs before the rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        searchRow(screen, "Cerveja Pilsen Lata 350 ml").performClick()
        assertEquals(ProductActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun menuActionListenerAsksBeforeTheChileAddressIsDeleted() {
        val screen = Robolectric.buildActivity(ClientAddressChileActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ClientAddressChileActivity::class.java)
            .putExtra("ExtraEditAddress", true).putExtra("ExtraClientAddress", """{"AddressId":"7","Street":"Av. Providencia"}""")).setup().get()
        // The menu is built by hand with RoboMenu, and its first item is clicked to reach the
        // delete action.
        val menu = RoboMenu(screen)
        screen.onCreateOptionsMenu(menu)
        (menu.getItem(0) as RoboMenuItem).click()
        val dialog = ShadowDialog.getLatestDialog() as MibevelDialog
        assertEquals("Eliminar dirección", dialog.findViewById<TextView>(R.id.modalTitle)!!.text.toString())
        // The menu item only asks for confirmation: no delete request has reached the server yet.
        assertTrue(server.requests().none { it.path() == "/client/address/delete" })

        dialog.findViewById<View>(R.id.positiveButton)!!.performClick()
        // Confirming sends /client/address/delete, and the wait ends as soon as the server has
        // recorded that request.
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path() == "/client/address/delete" } })
    }
}
