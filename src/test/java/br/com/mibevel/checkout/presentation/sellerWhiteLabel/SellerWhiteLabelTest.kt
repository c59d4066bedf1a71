/*
 * Tests SellerWhiteLabelPresenter and OthersPostalCodePresenter against a local StoreServer, using
 * a recording Screen that implements both view interfaces. Each test calls a presenter, then polls
 * with waitFor until Screen.outcome is set. It then checks that outcome, the range handed to the
 * view, the store saved in SellerWhiteLabelRepository and the requests the server logged. setUp
 * installs AndroidKeyStoreStandIn and a fixed ANDROID_ID, points MibevelServiceConfig at the new
 * server, and clears CartService's cached instance so it is rebuilt for that server. Store models
 * are read from stubs/data/postalcodes.json.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel

import android.os.Looper
import android.provider.Settings
import app.model.postalcode.PostalCodeRange
import app.model.postalcode.StoreModel
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelPresenter
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelView
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodePresenter
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.SellerWhiteLabelOthersView
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.MibevelServiceConfig
import cart.service.CartService
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SellerWhiteLabelTest {

    /**
     * Several callbacks share an outcome: hideLoading and openHome both record "home", and
     * setConfirmEnabled and showEmptyList both record "confirm". Tests therefore cannot tell those
     * pairs apart.
     */
    private class Screen : SellerWhiteLabelView, SellerWhiteLabelOthersView {
        var outcome: String? = null
        var range: PostalCodeRange? = null
        /**
         * The range is kept alongside the outcome so tests can check which postal code or which
         * store list the presenter chose.
         */
        override fun showSellerSelected(storeModel: PostalCodeRange?) { outcome = "selected"; range = storeModel }
        override fun showSellerDetails(failureStore: PostalCodeRange?) { outcome = "details"; range = failureStore }
        override fun hideLoading() { outcome = "home" }
        override fun openHome() { outcome = "home" }
        /**
         * Both error overloads prefix the message with "error:". An error with an empty message
         * therefore records exactly "error:", as aStoreThatDoesNotServeThePostalCodeIsNotSaved
         * expects.
         */
        override fun showError(message: String) { outcome = "error:$message" }
        override fun showError(error: MibevelError) { outcome = "error:" + error.message }
        override fun setConfirmEnabled(b: Boolean) { outcome = "confirm" }
        override fun showEmptyState() {}
        override fun showEmptyList() { outcome = "confirm" }
        override fun showLoadingDialog(message: String?) {}
        override fun dismissLoadingDialog() {}
    }

    private lateinit var server: StoreServer
    /**
     * A new Screen exists for each test instance, so outcome starts as null.
     */
    private val screen = Screen()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        // Gives Settings.Secure a fixed ANDROID_ID for any code that reads it during the test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        server = StoreServer.start(0)
        // The URL is set before CartService's instance is cleared, so the rebuilt service reads
        // this server's address.
        MibevelServiceConfig.url = server.url()
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // CartService keeps the URL of its first use: read this test's server again.
        CartService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls every 20 ms and idles the main looper so that callbacks posted there run. After 10 s
     * it fails, listing every request the server saw.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; server saw " + server.requests().map { it.method() + " " + it.path() } }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun store(idSw: String): StoreModel {
        // The path is relative to the directory the tests run from.
        val stores = JsonParser.parseString(File("stubs/data/postalcodes.json").readText()).asJsonObject.getAsJsonArray("Stores")
        // first() throws if no store in the file has the given IdSw.
        return Gson().fromJson(stores.first { it.asJsonObject["IdSw"].asString == idSw }, StoreModel::class.java)
    }

    @Test
    fun aPostalCodeWithSeveralStoresListsThemAndOneNoStoreServesShowsItAlone() {
        // 04571-010 is served by several stores, so the view gets "details" with both stores, in
        // the order the test expects.
        SellerWhiteLabelPresenter(screen).loadPostalCode("04571-010")
        waitFor { screen.outcome != null }
        assertEquals("details", screen.outcome)
        assertEquals(listOf("swl-paulista", "swl-santoamaro"), screen.range!!.storeList!!.map { it.idSw })

        // Clearing the outcome stops the second waitFor from passing at once on the first call's
        // result.
        screen.outcome = null
        // 20040-002 gives "selected", with the range carrying that postal code.
        SellerWhiteLabelPresenter(screen).loadPostalCode("20040-002")
        waitFor { screen.outcome != null }
        assertEquals("selected", screen.outcome)
        assertEquals("20040-002", screen.range!!.postalCode)
    }

    @Test
    fun choosingAStoreThatServesThePostalCodeSavesItAndGoesHome() {
        // The postal code is sent as digits only, and the store comes from the JSON file.
        OthersPostalCodePresenter(screen).submitPostalCode("04571010", store("swl-santoamaro"), false)
        waitFor { screen.outcome != null }

        assertEquals("home", screen.outcome)
        assertEquals("swl-santoamaro", SellerWhiteLabelRepository.getSavedStore()!!.idSw)
        // The last request the server saw carries the chosen store's IdSw in the
        // mibevel-whitelabel-id header.
        assertEquals("swl-santoamaro", server.requests().last().header("mibevel-whitelabel-id"))
    }

    @Test
    fun aStoreThatDoesNotServeThePostalCodeIsNotSaved() {
        OthersPostalCodePresenter(screen).submitPostalCode("04571010", store("swl-campinas"), false)
        waitFor { screen.outcome != null }

        // The error comes with an empty message, and no store is saved.
        assertEquals("error:", screen.outcome)
        assertNull(SellerWhiteLabelRepository.getSavedStore())
    }
}
