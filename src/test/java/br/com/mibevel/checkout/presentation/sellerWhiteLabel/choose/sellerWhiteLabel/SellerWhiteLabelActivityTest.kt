/*
 * Runs SellerWhiteLabelActivity under Robolectric against a local StoreServer, typing a postal
 * code and following each activity it starts through StoreDevice.follow. With two stores,
 * OthersPostalCodeActivity lists them; picking one saves it in SellerWhiteLabelRepository, binds
 * it to the cart by /cart/setseller/, and opens HomeActivity. With one store or none,
 * DetailPostalCodeActivity is shown: confirming a served code saves its store and Home names it in
 * the header, while an unserved code shows the not-available title and note. One test first adds a
 * postal-code default to the store preference through StoreConfig, before any screen opens.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected.DetailPostalCodeActivity
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.gson.Gson
import com.google.gson.JsonParser
import stubs.StoreServer
import java.net.URL
import java.util.UUID

/** Choosing the store by postal code on SellerWhiteLabelActivity, as a person does it. */
@RunWith(RobolectricTestRunner::class)
class SellerWhiteLabelActivityTest {

    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        // The server is started first because prepare and loadStore both take it.
        server = StoreServer.start(0)
        StoreDevice.prepare(server)
        // The session key is set before the store is loaded.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aPostalCodeTwoStoresServeListsThemAndThePickedOneIsBoundToTheCart() {
        val screen = Robolectric.buildActivity(SellerWhiteLabelActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_document_list).setText("04571010")
        screen.findViewById<View>(R.id.findThisPostalCodeButton).performClick()

        var stores: OthersPostalCodeActivity? = null
        // follow answers the started activity of that class, or null. The also captures it so the
        // test can use it once the wait ends.
        assertTrue(StoreDevice.idleUntil { StoreDevice.follow(screen, OthersPostalCodeActivity::class.java)?.also { stores = it } != null })
        val list = stores!!.findViewById<RecyclerView>(R.id.swl_others_postal_code_pdp_stores_list)
        // Measuring and laying out the list creates its rows. Without it childCount is 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The first text of each row is the store's name. The rows keep the order the test
        // expects.
        assertEquals(listOf("Mibevel Paulista", "Mibevel Santo Amaro"), (0 until list.childCount).map {
            StoreDevice.texts(list.getChildAt(it)).first() })

        // Index 1 is the second row, Mibevel Santo Amaro.
        list.getChildAt(1).performClick()
        stores!!.findViewById<View>(R.id.activity_others_postal_code_start_btn).performClick()

        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        assertTrue(StoreDevice.idleUntil { shadowOf(stores).peekNextStartedActivity() != null })
        assertEquals(HomeActivity::class.java.name, shadowOf(stores).nextStartedActivity.component?.className)
        assertEquals("swl-santoamaro", SellerWhiteLabelRepository.getSavedStore()?.idSw)
        // Uses the last setseller call. Its path ends with the digits-only postal code, and its
        // header names the chosen store.
        val bound = server.requests().last { it.path.startsWith("/cart/setseller/") }
        assertTrue(bound.path.endsWith("/04571010"))
        assertEquals("swl-santoamaro", bound.header("mibevel-whitelabel-id"))
    }

    /** The detail screen the chooser opens for [postalCode] (served by one store, or by none). */
    private fun consult(postalCode: String): DetailPostalCodeActivity {
        // The store is chosen by postal code on SellerWhiteLabelActivity, the same way the other
        // test enters one.
        val screen = Robolectric.buildActivity(SellerWhiteLabelActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_document_list).setText(postalCode)
        screen.findViewById<View>(R.id.findThisPostalCodeButton).performClick()
        var detail: DetailPostalCodeActivity? = null
        // Fails the test if no DetailPostalCodeActivity is started within idleUntil's wait.
        assertTrue(StoreDevice.idleUntil { StoreDevice.follow(screen, DetailPostalCodeActivity::class.java)?.also { detail = it } != null })
        return detail!!
    }

    /**
     * A store whose stores are chosen by postal code (its white-label default), as the start reads it. The
     * repository reads that default once per process, at a phone's start: the test runs in a sandbox of its own.
     */
    @Test
    @Config(instrumentedPackages = ["br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager"])
    fun aServedPostalCodeSelectsItsStoreAndHomeNamesIt() {
        // Fetches the store preference JSON from the server so that only the new entry is added to
        // it.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        preference.getAsJsonArray("Configuration").add(JsonParser.parseString("""{"KeyId": "defaultPostalCodeSellerWhiteLabel", "DataType": "Json",
            "Value": {"defaultStorePostalCode": "01310100", "canBuyWithoutZip": "false", "defaultSellerWhiteLabelId": "swl-paulista", "defaultSellerWhiteLabelName": "Mibevel Paulista"}}"""))
        // The updated preference is applied before the chooser opens, so the repository reads the
        // new default.
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        // The default names swl-paulista, yet 13025320 leads to swl-campinas: the store that
        // serves the postal code is the one saved.
        val detail = consult("13025320")
        detail.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(StoreDevice.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val home = StoreDevice.follow(detail, HomeActivity::class.java)!!
        assertEquals("swl-campinas", SellerWhiteLabelRepository.getSavedStore()?.idSw)
        // The header reads the sales_channel_label string, a space, then the saved store's name.
        assertEquals(home.getString(R.string.sales_channel_label) + " Mibevel Campinas",
            home.findViewById<TextView>(R.id.global_header_sales_channel).text.toString())
    }

    @Test
    fun anUnservedPostalCodeSaysNoStoreDeliversThere() {
        // No store serves 69900000, so the detail screen opens in its not-available state.
        val detail = consult("69900000")

        assertEquals(detail.getString(R.string.checkout_seller_white_label_postal_code_not_avaible_title), detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_note).visibility)
    }
}
