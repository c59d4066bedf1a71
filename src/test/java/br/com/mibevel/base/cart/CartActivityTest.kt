/*
 * Runs the cart screen end to end under Robolectric. Each test fills the session's cart through
 * CartManager, opens CartActivity through the CART module's IntentRedirect, acts on rows or on the
 * summary footer, and checks the rendered total, rows and dialogs against the prices the
 * StoreServer answers with. setUp must run before any helper: it points StoreDevice at the freshly
 * started server, loads the store, gives the session a new random key and empties the local cart,
 * so no test starts from another's cart. Totals are compared as CurrencyFormatter strings, so
 * expected and shown values are formatted the same way.
 */
package br.com.mibevel.base.cart

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonResponseCallback
import br.com.mibevel.base.CartActivity
import br.com.mibevel.base.GiftActivity
import br.com.mibevel.base.OfferingActivity
import br.com.mibevel.base.R
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.redirect.utils.DeepLinkHandler
import br.com.mibevel.redirect.utils.IntentRedirect
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import com.google.gson.Gson
import com.google.gson.JsonParser
import modules.ModuleRegistry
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
import java.net.URL
import java.time.Duration
import java.util.UUID

/** The cart screen, opened as the CART module opens it, over the stand-in's cart (stubs CartBook). */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    /**
     * A new server is started for each test instance, because JUnit builds one instance per test;
     * the tests reach it only through StoreDevice and server.url(), never through a fixed port.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        // A random key per test keeps the server-side cart of one test apart from the carts of the
        // others.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // Emptying the locally held cart makes getCart, getCartId and the badge start from nothing
        // in every test.
        CartManager.clearCart()
    }

    /**
     * Paired with the per-instance start above, so each test's server is shut down once that test
     * ends.
     */
    @After
    fun stop() = server.stop()

    /** Puts a SKU of the catalog into the session's cart as the product screen does. */
    private fun add(productId: String, skuId: String, quantity: Int) {
        // Only the ids are filled in; the product and SKU are parsed from JSON with Gson instead
        // of being built, and the SKU's only seller has id 1.
        val product = Gson().fromJson("""{"Id":"$productId","RealId":"$productId"}""", Product::class.java)
        val sku = Gson().fromJson("""{"Id":"$skuId","Sellers":[{"Id":"1"}]}""", Sku::class.java)
        // done becomes true on success and on error alike, so a failed add still ends the wait;
        // such a test then fails later on its totals instead of hanging.
        var done = false
        CartManager.addProduct(product, sku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(value: Cart) { done = true }
            override fun onError(error: MibevelError) { done = true }
        }, null)
        // Blocks the helper until the callback has run, so each add has reached the cart before
        // the next add or open.
        StoreDevice.idleUntil { done }
    }

    private fun open(): CartActivity {
        // A bare Activity is the screen the redirect starts from; follow then takes the
        // CartActivity it launched and fails through the non-null assertion if none was started.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ModuleRegistry.getModule(ModuleName.CART) as IntentRedirect).redirect(from, null)
        return StoreDevice.follow(from, CartActivity::class.java)!!
    }

    /**
     * Measuring and laying out by hand at 1080 by 4000 pixels gives the RecyclerView a size, so it
     * binds its rows as children that findViewById and getChildAt can reach.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun rows(screen: CartActivity) = laidOut(screen.findViewById(R.id.cart_list))

    /**
     * The footer is taken as the last bound child, which only holds while every row and the footer
     * fit in the 4000-pixel height.
     */
    private fun summary(screen: CartActivity): View = rows(screen).let { it.getChildAt(it.childCount - 1) }

    /** Waits for the last dialog shown to be up with texts that [match] (the loading dialog comes first). */
    private fun dialogShows(match: (List<String>) -> Boolean) = StoreDevice.idleUntil {
        ShadowDialog.getLatestDialog()?.let { it.isShowing && match(StoreDevice.texts(it.window!!.decorView)) } == true
    }

    private fun total(screen: CartActivity) = screen.findViewById<TextView>(R.id.cart_total_text).text.toString()

    /**
     * Only rows already bound are searched; first throws NoSuchElementException when no row has
     * that exact name, which fails the test.
     */
    private fun row(screen: CartActivity, name: String): View {
        val list = rows(screen)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.cart_item_name)?.text == name }
    }

    @Test
    fun twoProductsShowWithTheirTotalAndTheBadgeCount() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        val screen = open()
        // SKU 1001 costs 3.49 (the freight test expects 2 × 3.49 = 6.98 for it alone), so SKU 1002
        // costs 12.27 − 6.98 = 5.29.
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(12.27f) }

        assertEquals(CurrencyFormatter.formatCurrency(12.27f), total(screen))
        assertTrue(StoreDevice.texts(rows(screen)).containsAll(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml")))
        // The badge counts units, not lines: 2 of SKU 1001 plus 1 of SKU 1002 gives 3.
        assertEquals(3, (ModuleRegistry.getModule(ModuleName.CART) as br.com.mibevel.base.controller.CartController).getBadgeCount())
    }

    @Test
    fun changingAQuantityAndRemovingAnItemUpdateTheTotal() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        val screen = open()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(12.27f) }

        // Raising SKU 1002 from 1 to 2 makes the total 6.98 + 2 × 5.29 = 17.56.
        row(screen, "Cerveja Puro Malte Long Neck 355 ml").findViewById<View>(R.id.cart_item_increase).performClick()
        // The main looper is moved 500 ms ahead before waiting, so work the increase posts with a
        // delay of up to that long gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(17.56f) }
        assertEquals(CurrencyFormatter.formatCurrency(17.56f), total(screen))

        // Removing the SKU 1001 line leaves 2 × 5.29 = 10.58, and the cart then holds only SKU
        // 1002.
        row(screen, "Cerveja Pilsen Lata 350 ml").findViewById<View>(R.id.cart_item_remove).performClick()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(10.58f) }
        assertEquals(CurrencyFormatter.formatCurrency(10.58f), total(screen))
        assertEquals(listOf("1002"), CartManager.getCart()!!.items.map { it.skuId })
    }

    @Test
    fun aKnownCouponDiscountsAndAnUnknownOneShowsItsError() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        val screen = open()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(12.27f) }
        // The coupon field's id comes from the cart module's R, not the base R, and it is looked
        // up inside the summary footer.
        val code = summary(screen).findViewById<EditText>(br.com.mibevel.cart.R.id.couponEditText)

        code.setText("NAOEXISTE")
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // An unknown code shows its error and leaves the total at 12.27.
        assertTrue(dialogShows { it.contains("Invalid coupon NAOEXISTE") })
        assertEquals(CurrencyFormatter.formatCurrency(12.27f), total(screen))

        // The error dialog is dismissed before the next code is sent.
        ShadowDialog.getLatestDialog().dismiss()
        code.setText("beba10")
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The lower-case code is accepted and 1.23 is taken off: 12.27 − 1.23 = 11.04, with 1.23
        // shown as the discount.
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(11.04f) }
        assertEquals(CurrencyFormatter.formatCurrency(11.04f), total(screen))
        assertEquals(CurrencyFormatter.formatCurrency(1.23f), screen.findViewById<TextView>(R.id.cart_discount_text).text.toString())

        // Taking the coupon off hides the discount and subtotal rows again.
        summary(screen).findViewById<View>(br.com.mibevel.cart.R.id.couponRemove).performClick()
        // Back at 12.27, the discount and subtotal rows must both be GONE.
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(12.27f) }
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.discount_layout, R.id.subtotal_layout).map { screen.findViewById<View>(it).visibility })
    }

    @Test
    fun freightSimulationListsThePostalCodesOptionsAndRefusesAnEmptyOne() {
        add("1", "1001", 2)
        val screen = open()
        // One SKU 1001 line of 2 units: 2 × 3.49 = 6.98.
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(6.98f) }

        // The postal code is cleared before the simulate tap, so the empty case is checked
        // whatever the field held before.
        summary(screen).findViewById<EditText>(R.id.cart_postal_code).setText("")
        summary(screen).findViewById<View>(R.id.cart_freight_simulate).performClick()
        assertTrue(dialogShows { texts -> texts.any { it.startsWith("Invalid postal code") } })
        ShadowDialog.getLatestDialog().dismiss()

        // A served postal code makes the options view visible; tapping it opens a dialog that
        // lists both delivery names.
        summary(screen).findViewById<EditText>(R.id.cart_postal_code).setText("01310100")
        summary(screen).findViewById<View>(R.id.cart_freight_simulate).performClick()
        StoreDevice.idleUntil { summary(screen).findViewById<View>(R.id.cart_freight_options).visibility == View.VISIBLE }
        summary(screen).findViewById<View>(R.id.cart_freight_options).performClick()
        assertTrue(dialogShows { it.containsAll(listOf("Entrega normal", "Entrega expressa")) })
    }

    @Test
    fun aChosenGiftIsPutInTheCart() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        val screen = open()
        // The gifts entry only turns visible once the cart is loaded, so the test waits for it
        // before tapping.
        StoreDevice.idleUntil { summary(screen).findViewById<View>(R.id.cart_gifts).visibility == View.VISIBLE }

        summary(screen).findViewById<View>(R.id.cart_gifts).performClick()
        // Robolectric does not launch started activities, so the gift screen is built by hand from
        // the intent the cart screen sent.
        val gifts = shadowOf(screen).nextStartedActivityForResult
        val giftScreen = Robolectric.buildActivity(GiftActivity::class.java, gifts.intent).setup().get()
        val options = laidOut(giftScreen.findViewById(R.id.mob_activity_gift_list))
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.gift_option_name).text == "Água Mineral sem Gás 500 ml" }.performClick()
        // The buy tap on the gift screen finishes it once the choice is saved; the test waits on
        // isFinishing.
        giftScreen.findViewById<View>(R.id.mob_activity_cart_button_buy).performClick()
        StoreDevice.idleUntil { giftScreen.isFinishing }

        // The gift screen's result code is handed back to the cart screen with no data, after
        // which the gift's row must appear in the list.
        shadowOf(screen).receiveResult(gifts.intent, shadowOf(giftScreen).resultCode, null)
        StoreDevice.idleUntil { StoreDevice.texts(rows(screen)).contains("Água Mineral sem Gás 500 ml") }
        assertTrue(StoreDevice.texts(rows(screen)).contains("Água Mineral sem Gás 500 ml"))
        // SKU 1006 is the chosen gift; it must be in the cart exactly once and be flagged as a
        // gift.
        assertTrue(CartManager.getCart()!!.items.single { it.skuId == "1006" }.isGift)
    }

    @Test
    fun aChosenGiftsAttachmentTypedOnTheGiftScreenIsKeptOnItsCartLine() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        // Looks up a bound gift option by its exact name on the given gift screen, after laying
        // its list out so the options are children.
        val option = { screen: GiftActivity, name: String ->
            val options = laidOut(screen.findViewById(R.id.mob_activity_gift_list))
            (0 until options.childCount).map { options.getChildAt(it) }.first { it.findViewById<TextView>(R.id.gift_option_name).text == name }
        }
        // The first gift screen, built with no intent, puts the sparkling water in the cart as a
        // gift so the second screen shows it.
        val first = Robolectric.buildActivity(GiftActivity::class.java).setup().get()
        option(first, "Água Mineral com Gás 500 ml").performClick()
        first.findViewById<View>(R.id.mob_activity_cart_button_buy).performClick()
        StoreDevice.idleUntil { first.isFinishing }

        // Only the gift whose SKU has an attachment to fill (catalog.json) shows the field.
        val giftScreen = Robolectric.buildActivity(GiftActivity::class.java).setup().get()
        // The still water has no attachment to fill, so its field stays GONE.
        assertEquals(View.GONE, option(giftScreen, "Água Mineral sem Gás 500 ml").findViewById<View>(R.id.gift_option_attachment).visibility)
        val field = option(giftScreen, "Água Mineral com Gás 500 ml").findViewById<EditText>(R.id.gift_option_attachment)
        field.setText("Feliz aniversário")
        // The editor action alone sends the text; no buy tap follows.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Reads the cart again on every call, so each check sees the latest state of the SKU 1007
        // line.
        val line = { CartManager.getCart()!!.items.single { it.skuId == "1007" } }
        StoreDevice.idleUntil { !line().attachments.isNullOrEmpty() }

        // The attachment's name comes from the SKU's definition; only its single value holds the
        // typed text.
        assertEquals("Mensagem", line().attachments.single().name)
        assertEquals("Feliz aniversário", line().attachments.single().values!!.single().value)
        assertTrue(line().isGift)
    }

    @Test
    fun anAttachmentTypedOnACartLineIsSavedOnThatLine() {
        add("1", "1001", 1)
        add("7", "1007", 1)
        val screen = open()
        StoreDevice.idleUntil { StoreDevice.texts(rows(screen)).contains("Água Mineral com Gás 500 ml") }
        // The beer line has no attachment to fill, so its send button stays GONE.
        assertEquals(View.GONE, row(screen, "Cerveja Pilsen Lata 350 ml").findViewById<View>(R.id.cart_item_attachment_send).visibility)

        val line = row(screen, "Água Mineral com Gás 500 ml")
        line.findViewById<EditText>(R.id.cart_item_attachment).setText("Parabéns")
        line.findViewById<View>(R.id.cart_item_attachment_send).performClick()
        // Rereads the SKU 1007 line's attachments on every call.
        val saved = { CartManager.getCart()!!.items.single { it.skuId == "1007" }.attachments }
        StoreDevice.idleUntil { !saved().isNullOrEmpty() }

        assertEquals("Mensagem", saved().single().name)
        assertEquals("Parabéns", saved().single().values!!.single().value)
    }

    @Test
    fun anOfferingChosenForAnItemIsAddedToTheTotal() {
        add("11", "1011", 1)
        val screen = open()
        // SKU 1011 alone totals 49.90.
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(49.90f) }

        // Tapping the row starts the offering screen for a result, which is built by hand from
        // that intent.
        row(screen, "Vinho Tinto Cabernet Sauvignon 750 ml").performClick()
        val offerings = shadowOf(screen).nextStartedActivityForResult
        val offeringScreen = Robolectric.buildActivity(OfferingActivity::class.java, offerings.intent).setup().get()
        val options = laidOut(offeringScreen.findViewById(R.id.offering_recyclerview_list))
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.nameView).text == "Embalagem para presente" }.performClick()
        offeringScreen.findViewById<View>(R.id.mibevel_product_item_offering_add_to_button).performClick()
        StoreDevice.idleUntil { offeringScreen.isFinishing }

        shadowOf(screen).receiveResult(offerings.intent, shadowOf(offeringScreen).resultCode, null)
        // The chosen packaging adds 57.80 − 49.90 = 7.90.
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(57.80f) }
        assertEquals(CurrencyFormatter.formatCurrency(57.80f), total(screen))
    }

    @Test
    fun afterAnAddTheCartSuggestsTheDearestOfferingAndKeepsItWhenTheItemHoldsItAlready() {
        add("11", "1011", 1)
        // As after an add on the product screen: the cart opens with the added line and suggests its dearest offering.
        repeat(2) {
            val from = Robolectric.buildActivity(Activity::class.java).setup().get()
            (ModuleRegistry.getModule(ModuleName.CART) as IntentRedirect).redirect(from, Pair("warranty", CartManager.getCart()!!.items.single()))
            val offerings = shadowOf(StoreDevice.follow(from, CartActivity::class.java)!!).nextStartedActivityForResult
            val offeringScreen = Robolectric.buildActivity(OfferingActivity::class.java, offerings.intent).setup().get()
            // Add is tapped with no option picked, so whatever offering the screen suggests is
            // added.
            offeringScreen.findViewById<View>(R.id.mibevel_product_item_offering_add_to_button).performClick()
            assertTrue(StoreDevice.idleUntil { offeringScreen.isFinishing })
            // After both passes the line still holds exactly one bundle, taca-cristal: the second
            // pass does not add it twice.
            assertEquals(listOf("taca-cristal"), CartManager.getCart()!!.items.single().bundles.map { it.skuId })
        }
    }

    @Test
    fun aWrongSalespersonCodeIsRefusedAndARightOneShowsTheSalesperson() {
        // The store preference is read from the server, HasAddEmployee is added as true and the
        // result is applied, which brings the salesperson input into the summary.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        preference.getAsJsonArray("Configuration").add(JsonParser.parseString("""{"KeyId": "HasAddEmployee", "DataType": "Boolean", "Value": true}"""))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        add("1", "1001", 2)
        val screen = open()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(6.98f) }
        val code = summary(screen).findViewById<EditText>(R.id.cart_employee_code)

        code.setText("X9")
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // An unknown code shows an error naming the code.
        assertTrue(dialogShows { it.contains("No salesperson with code X9") })
        ShadowDialog.getLatestDialog().dismiss()

        // A known code replaces the input with the salesperson's name: the name view turns VISIBLE
        // and the code input GONE.
        code.setText("V002")
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val name = { summary(screen).findViewById<TextView>(R.id.cart_employee_name) }
        StoreDevice.idleUntil { name().text == "Bruno Lima" }
        assertEquals(View.VISIBLE, name().visibility)
        assertEquals(View.GONE, summary(screen).findViewById<View>(R.id.cart_employee_code).visibility)

        // Taking the salesperson off brings the code input back.
        summary(screen).findViewById<View>(R.id.cart_employee_remove).performClick()
        // The remove button clears the cart's employee, which brings the code input back.
        StoreDevice.idleUntil { CartManager.getCart()!!.employee == null }
        assertEquals(View.VISIBLE, summary(screen).findViewById<View>(R.id.cart_employee_code).visibility)
    }

    @Test
    fun theRowsOfferingButtonAddsTheFirstOfferingAndTakesItOffAgain() {
        add("11", "1011", 1)
        val screen = open()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(49.90f) }
        // Looked up again on every call, because the row is rebound after each total change.
        val button = { row(screen, "Vinho Tinto Cabernet Sauvignon 750 ml").findViewById<TextView>(R.id.cart_item_offering) }

        // The label names the item's first offering and flips between add and remove with each
        // tap: 49.90 + 7.90 = 57.80, then back to 49.90.
        assertEquals("Adicionar Embalagem para presente", button().text.toString())
        button().performClick()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(57.80f) }
        assertEquals(CurrencyFormatter.formatCurrency(57.80f), total(screen))

        assertEquals("Remover Embalagem para presente", button().text.toString())
        button().performClick()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(49.90f) }
        assertEquals(CurrencyFormatter.formatCurrency(49.90f), total(screen))
    }

    @Test
    fun withNoCartYetTheScreenShowsTheEmptyCart() {
        // No add runs before opening, so the empty-cart text shows and the list is GONE.
        val screen = open()
        StoreDevice.idleUntil { screen.findViewById<View>(R.id.text_cart_empty).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.text_cart_empty).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cart_list).visibility)
    }

    @Test
    fun theCartDeepLinkOpensThatCart() {
        add("3", "1003", 1)
        // The id is kept before the local cart is cleared, so only the deep link can bring that
        // cart back.
        val cartId = CartManager.getCartId()
        CartManager.clearCart()

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The link carries the kept cart id; SKU 1003 alone totals 14.90, and afterwards getCartId
        // returns the same id.
        DeepLinkHandler.handleDeepLink(Uri.parse("mibevel://cart/open/$cartId"), from)
        val screen = StoreDevice.follow(from, CartActivity::class.java)!!
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(14.90f) }

        assertEquals(CurrencyFormatter.formatCurrency(14.90f), total(screen))
        assertEquals(cartId, CartManager.getCartId())
    }
}
