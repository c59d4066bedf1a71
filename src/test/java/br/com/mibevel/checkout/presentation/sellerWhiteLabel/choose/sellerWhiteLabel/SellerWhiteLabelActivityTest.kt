package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.service.singleton.MibevelServiceConfig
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
import stubs.StoreServer
import java.util.UUID

/** Choosing the store by postal code on SellerWhiteLabelActivity, as a person does it. */
@RunWith(RobolectricTestRunner::class)
class SellerWhiteLabelActivityTest {

    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        server = StoreServer.start(0)
        StoreDevice.prepare(server)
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
        assertTrue(StoreDevice.idleUntil { StoreDevice.follow(screen, OthersPostalCodeActivity::class.java)?.also { stores = it } != null })
        val list = stores!!.findViewById<RecyclerView>(R.id.swl_others_postal_code_pdp_stores_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("Mibevel Paulista", "Mibevel Santo Amaro"), (0 until list.childCount).map {
            StoreDevice.texts(list.getChildAt(it)).first() })

        list.getChildAt(1).performClick()
        stores!!.findViewById<View>(R.id.activity_others_postal_code_start_btn).performClick()

        assertTrue(StoreDevice.idleUntil { shadowOf(stores).peekNextStartedActivity() != null })
        assertEquals(HomeActivity::class.java.name, shadowOf(stores).nextStartedActivity.component?.className)
        assertEquals("swl-santoamaro", SellerWhiteLabelRepository.getSavedStore()?.idSw)
        val bound = server.requests().last { it.path.startsWith("/cart/setseller/") }
        assertTrue(bound.path.endsWith("/04571010"))
        assertEquals("swl-santoamaro", bound.header("mibevel-whitelabel-id"))
    }
}
