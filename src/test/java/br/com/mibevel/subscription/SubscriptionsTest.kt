/*
 * Drives the subscription screens end to end under Robolectric. Each test starts from a cart line
 * or from the subscriptions list, taps through the real activities, and checks both what they show
 * and the bodies the app sent to the StoreServer. setUp runs in a fixed order: the device is
 * pointed at the server, the subscription host is redirected to it, the store is loaded, and then
 * the session key is set and the cart emptied. The helpers chain: cartOf builds the cart screen,
 * subscribe and choose walk the create screen, and openList, rows and details walk the list.
 * change and back pass activity results between screens with receiveResult.
 */
package br.com.mibevel.subscription

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonResponseCallback
import br.com.mibevel.base.CartActivity
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.redirect.utils.IntentRedirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.subscription.presentation.choose.SubscriptionChooseActivity
import br.com.mibevel.subscription.presentation.choose.frequency.SubscriptionChooseFrequencyActivity
import br.com.mibevel.subscription.presentation.choose.payday.SubscriptionChoosePayDayActivity
import br.com.mibevel.subscription.presentation.create.SubscriptionCreateActivity
import br.com.mibevel.subscription.presentation.details.SubscriptionDetailsActivity
import br.com.mibevel.subscription.presentation.list.SubscriptionListActivity
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.google.gson.Gson
import modules.ModuleRegistry
import network.HOST_OVERRIDE_PREFIX
import network.NETWORK_PREFERENCES
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Subscriptions (SUBSCRIPTION module, redirect 50) over the stand-in's SubscriptionBook: Maria has one, every
 * 30 days, paid on day 10 (subscriptions.json); a cart line of a subscribable SKU offers a subscription.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server,
     * which stop() shuts down.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        // The subscriptions service is at the service URL's host (MIBEVEL_SUBSCRIPTION_API).
        RuntimeEnvironment.getApplication().getSharedPreferences(NETWORK_PREFERENCES, 0).edit()
            .putString(HOST_OVERRIDE_PREFIX + "localhost", server.url()).commit()
        StoreDevice.loadStore(server)
        // post() sends this same string as its SessionKey header, so requests the test makes
        // directly act on the session the app uses.
        MibevelServiceConfig.sessionKey = "session-subscriptions"
        // Empties the cart before each test, so a subscribe test's cart holds only the one line
        // that cartOf adds.
        CartManager.clearCart()
    }

    @After
    fun stop() {
        // Logs out before stopping, so the client saved by logIn does not stay logged in for the
        // next test.
        ClientUtils.logout()
        server.stop()
    }

    /**
     * Sends a raw POST straight to the server with the session header, outside the app's services.
     * Reading responseCode is what sends the request and waits for the reply. The code itself is
     * dropped, so a failed post shows up only in later assertions.
     */
    private fun post(path: String, body: String) {
        val post = URL(server.url() + path).openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("SessionKey", "session-subscriptions")
        post.outputStream.use { it.write(body.toByteArray()) }
        post.responseCode
    }

    /** Logs Maria in on the device and into the session's cart, as the login does. */
    private fun logIn() {
        // The token saved on the device and the one posted to /cart/client/add are the same
        // string, which ties the device's client to the server-side cart.
        ClientUtils.save(ClientData().apply { email = MARIA; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        post("/cart/client/add", """{"Token": "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001"}""")
    }

    /** Maria, with [sku] of [product] in her cart (and, when [postalCode] is given, its delivery address), on the cart screen. */
    private fun cartOf(product: String, sku: String, postalCode: String?): CartActivity {
        // Set on success and on error alike, so the wait below ends either way; an add error is
        // not asserted here.
        var done = false
        // The product and SKU are parsed from JSON that holds only their ids and a single seller
        // with Id 1.
        CartManager.addProduct(Gson().fromJson("""{"Id":"$product","RealId":"$product"}""", Product::class.java),
            Gson().fromJson("""{"Id":"$sku","Sellers":[{"Id":"1"}]}""", Sku::class.java), 1, object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(value: Cart) { done = true }
                override fun onError(error: MibevelError) { done = true }
            }, null)
        // The add must finish before logIn, and before the address post reads
        // CartManager.getCartId().
        StoreDevice.idleUntil { done }
        logIn()
        // A null postal code leaves the cart without a delivery address, which the refusal test
        // relies on.
        postalCode?.let { post("/cart/address/add", """{"CartId": "${CartManager.getCartId()}", "PostalCode": "$it"}""") }
        // A bare activity only launches the CART module's redirect. follow returns the
        // CartActivity it started, and the !! fails the test if none was started.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ModuleRegistry.getModule(ModuleName.CART) as IntentRedirect).redirect(from, null)
        return StoreDevice.follow(from, CartActivity::class.java)!!
    }

    /** Taps the cart line's "subscribe" and chooses the [frequency] on the screen it opens. */
    private fun subscribe(cart: CartActivity, frequency: String): SubscriptionCreateActivity {
        // Lays the list out first, since a RecyclerView has no child rows to search until it is
        // measured and laid out.
        val list = laidOut(cart.findViewById(R.id.cart_list))
        // Waits for the offer text, then taps the view two levels above the title of the first row
        // that shows it.
        assertTrue(StoreDevice.idleUntil { StoreDevice.texts(laidOut(list)).contains("Assinar este produto") })
        (0 until list.childCount).map { list.getChildAt(it) }.first { StoreDevice.texts(it).contains("Assinar este produto") }
            .findViewById<View>(R.id.title).let { (it.parent.parent as View).performClick() }
        val create = StoreDevice.follow(cart, SubscriptionCreateActivity::class.java)!!
        // The frequency is chosen here; the caller then either waits for the create screen to
        // finish or checks that it stays open.
        choose(create, frequency)
        return create
    }

    /** Checks the option that reads [option] and presses "apply". */
    private fun choose(screen: Activity, option: String) {
        val options = screen.findViewById<RadioGroup>(R.id.options)
        assertTrue(StoreDevice.idleUntil { StoreDevice.texts(options).contains(option) })
        // Uses the text's position among the group's texts as the button id, so the buttons' ids
        // must equal their positions from 0. The wait above ensures indexOf does not return -1.
        options.check(StoreDevice.texts(options).indexOf(option))
        screen.findViewById<View>(R.id.apply_button).performClick()
    }

    /**
     * Exact specs of 1080 by 4000 pixels give the list room to bind every row these tests read.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * Goes through RedirectHelper with a Redirect parsed from JSON, unlike cartOf, which asks
     * ModuleRegistry for the module directly.
     */
    private fun openList(): SubscriptionListActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 50}", Redirect::class.java))
        return StoreDevice.follow(from, SubscriptionListActivity::class.java)!!
    }

    /** The rows' texts once [count] subscriptions (and the footer) show. */
    private fun rows(screen: SubscriptionListActivity, count: Int): List<List<String>> {
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The adapter counts one footer row after the subscriptions, so one subscription means an
        // itemCount of 2. Only the first count children are read.
        assertTrue(StoreDevice.idleUntil { list.adapter?.itemCount == count + 1 })
        laidOut(list)
        return (0 until count).map { StoreDevice.texts(list.getChildAt(it)) }
    }

    /** Opens the details of the list's row [index]. */
    private fun details(list: SubscriptionListActivity, index: Int): SubscriptionDetailsActivity {
        // Lays the list out before taking the child at index; the row click then opens the details
        // screen.
        laidOut(list.findViewById(R.id.list)).getChildAt(index).performClick()
        return StoreDevice.follow(list, SubscriptionDetailsActivity::class.java)!!
    }

    /** Opens a chooser of [details] from its row [container], chooses [option] and hands the result back. */
    private fun <T : SubscriptionChooseActivity> change(details: SubscriptionDetailsActivity, container: Int, type: Class<T>, option: String) {
        // Tapping the row container starts the chooser. After apply, the test waits for the
        // chooser to finish, then hands details RESULT_OK with the intent details started and the
        // chooser's result intent.
        details.findViewById<View>(container).performClick()
        val chooser = StoreDevice.follow(details, type)!!
        choose(chooser, option)
        assertTrue(StoreDevice.idleUntil { chooser.isFinishing })
        shadowOf(details).receiveResult(shadowOf(details).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
    }

    /** Leaves [details] as the back key does, handing its result to [list]. */
    private fun back(details: SubscriptionDetailsActivity, list: SubscriptionListActivity) {
        // Passes whatever result code and intent details has set, without finishing details
        // itself.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
    }

    @Test
    fun aProductSubscribedWithAFrequencyAndPayDayIsListedWithThem() {
        // SKU 1009 of product 9, with a postal code so the subscription is accepted.
        val create = subscribe(cartOf("9", "1009", "01001000"), "A cada 15 dias")
        assertTrue(StoreDevice.idleUntil { create.isFinishing })
        // The SelectedFrequency.Key posted for "A cada 15 dias" is "15".
        assertEquals("15", server.requests().last { it.path == "/cart/subscription/set" }.body.let { Gson().fromJson(it, Map::class.java)["SelectedFrequency"] as Map<*, *> }["Key"])

        val list = openList()
        // The client already has one subscription, so the new one is the second row.
        assertTrue(rows(list, 2)[1].containsAll(listOf("A cada 15 dias", "1 produto")))
        val details = details(list, 1)
        // "20" becomes the pay day, while the frequency just chosen stays as it was.
        change(details, R.id.subscription_details_pay_day_container, SubscriptionChoosePayDayActivity::class.java, "20")
        // The details show the group as the stand-in answers it after the change.
        assertEquals("20", details.findViewById<TextView>(R.id.subscription_details_tv_pay_day).text.toString())
        assertEquals("A cada 15 dias", details.findViewById<TextView>(R.id.subscription_details_tv_frequency).text.toString())
    }

    @Test
    fun aChangedFrequencyShowsAfterTheListReloads() {
        // There is no cart here: logging in is enough for the list to show the one existing
        // subscription.
        logIn()
        val list = openList()
        assertTrue(rows(list, 1)[0].contains("A cada 30 dias"))
        val details = details(list, 0)
        // "Toda semana" reads back in the list as "A cada 7 dias" once back hands the change to
        // the list and the list reloads.
        change(details, R.id.subscription_details_frequency_container, SubscriptionChooseFrequencyActivity::class.java, "Toda semana")
        back(details, list)

        assertTrue(StoreDevice.idleUntil { rows(list, 1)[0].contains("A cada 7 dias") })
    }

    @Test
    fun aCancelledSubscriptionShowsAsCancelled() {
        logIn()
        val list = openList()
        // Waits for the row before tapping it.
        rows(list, 1)
        val details = details(list, 0)
        // The manage button is tapped only once it is shown.
        assertTrue(StoreDevice.idleUntil { details.findViewById<View>(R.id.subscription_bt_detail_manage).isShown })
        details.findViewById<View>(R.id.subscription_bt_detail_manage).performClick()
        // The manage sheet's rows: skip, pause, cancel; then the confirmation.
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.bottom_sheet_dialog_container)!!.getChildAt(2).performClick()
        (ShadowDialog.getLatestDialog() as MibevelDialog).findViewById<View>(R.id.positiveButton)!!.performClick()

        // Cancelling shows the cancelled banner and hides the manage button.
        assertTrue(StoreDevice.idleUntil { details.findViewById<View>(R.id.view_subscription_canceled).visibility == View.VISIBLE })
        assertEquals(View.GONE, details.findViewById<View>(R.id.subscription_bt_detail_manage).visibility)
        // The list reloads on the details result and then labels the row "Cancelada".
        back(details, list)
        assertTrue(StoreDevice.idleUntil { rows(list, 1)[0].contains("Cancelada") })
    }

    /** The manage sheet's first row (skip or its undo), as its label reads. */
    private fun skipRow(details: SubscriptionDetailsActivity): View {
        // Opens the manage sheet anew on each call, so its first row's label reflects the current
        // skip state.
        assertTrue(StoreDevice.idleUntil { details.findViewById<View>(R.id.subscription_bt_detail_manage).isShown })
        details.findViewById<View>(R.id.subscription_bt_detail_manage).performClick()
        return ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.bottom_sheet_dialog_container)!!.getChildAt(0)
    }

    @Test
    fun aGroupNotSkippedOffersTheSkipAndSkipsThenOffersItsUndo() {
        logIn()
        val list = openList()
        rows(list, 1)
        val details = details(list, 0)
        val skip = skipRow(details)
        // For a group not yet skipped, this row offers the skip itself.
        assertTrue(StoreDevice.texts(skip).contains("Pular a próxima entrega"))
        skip.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MibevelDialog
        // The confirmation text is searched for across the whole dialog window.
        assertTrue(StoreDevice.texts(dialog.window!!.decorView).contains("Pular a próxima entrega?"))
        dialog.findViewById<View>(R.id.positiveButton)!!.performClick()

        assertTrue(StoreDevice.idleUntil { details.findViewById<View>(R.id.subscription_details_tv_delivery_skipped).visibility == View.VISIBLE })
        // Confirming posts the group update with AutoRenewal set to true.
        assertEquals(true, Gson().fromJson(server.requests().last { it.path == "/recurrence/updatesubscriptiongroup" }.body, Map::class.java)["AutoRenewal"])
        // Reopening the sheet now offers the undo.
        assertTrue(StoreDevice.texts(skipRow(details)).contains("Não pular a próxima entrega"))
    }

    @Test
    fun subscribingWithoutADeliveryAddressIsRefused() {
        // No postal code is given, so the cart has no delivery address.
        val create = subscribe(cartOf("9", "1009", null), "A cada 15 dias")

        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() == "Informe o endereço de entrega antes de assinar um produto." })
        // The refusal keeps the create screen open.
        assertFalse(create.isFinishing)
        // The list still holds only the subscription the client had before.
        assertEquals(1, rows(openList(), 1).size)
    }

    private companion object {
        const val MARIA = "maria.souza@example.com"
    }
}
