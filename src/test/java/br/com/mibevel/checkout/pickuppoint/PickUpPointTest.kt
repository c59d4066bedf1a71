/*
 * Robolectric tests of the pickup-in-store flow, run against a StoreServer that each test instance
 * starts for itself. Before each test the device and store are prepared and the cart is emptied;
 * each test then logs a client in, adds two of SKU 1001 and sets the client's first address before
 * opening a screen through the WITHDRAW_IN_STORE module. One test follows a freight group into the
 * pickup-point list and its detail, then reads the cart's selected freight back; the other picks a
 * state in the store picker and checks the cities and stores left. Server calls are awaited
 * through StoreDevice.call or idleUntil.
 */
package br.com.mibevel.checkout.pickuppoint

import android.app.Activity
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.redirect.redirect
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.pickuppoint.presentation.select.SelectPickUpPointActivity
import br.com.mibevel.checkout.pickuppoint.presentation.select.detail.SelectPickUpPointDetailActivity
import br.com.mibevel.checkout.pickuppoint.presentation.selectstore.PickUpPointSelectStoreActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.FreightBySeller
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.store.StoreDevice.call
import br.com.mibevel.utils.base.ClientUtils
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer
import java.util.UUID

/**
 * Pickup in store as the address step reaches it: the WITHDRAW_IN_STORE module (PickUpPointController) opens the
 * pickup points of a freight group, or the store picker for a seller's items; the stand-in (PickupBook, CheckoutBook)
 * offers the stores whose free stock covers the cart. Maria's cart holds two of SKU 1001: Santo Amaro (SP) and
 * Copacabana (RJ) have them free.
 */
@RunWith(RobolectricTestRunner::class)
class PickUpPointTest {

    /**
     * Built with the test instance, so it already exists when setUp points the device at it;
     * stop() shuts it down after each test.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        CartManager.clearCart()
    }

    @After
    fun stop() {
        ClientUtils.logout()
        server.stop()
    }

    /**
     * call waits for addProduct's answer and returns the cart that answer carries.
     */
    private fun addBeer(quantity: Int) = call {
        CartManager.addProduct(Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java), quantity, it, null)
    }

    /**
     * The client is saved first because addClient reads its token back through
     * ClientUtils.get()!!, which would throw if nothing were saved. The address is set only after
     * the items are added, using the first address that cart offers.
     */
    private fun cartWithAddress(): Cart {
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        call { CartManager.addClient(AddClient().apply { token = ClientUtils.get()!!.token }, it) }
        val cart = addBeer(2)
        return call { CartManager.setClientAddress(cart.shipping.availableAddresses[0], it) }
    }

    /** The module's screen for [param], started as the address step starts it. */
    private fun <T : Activity> open(param: Any, screen: Class<T>): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The module is started from a bare host activity; follow then yields the activity of the
        // given class that the host started, and !! fails the test if there is none.
        redirect(host, ModuleName.WITHDRAW_IN_STORE, param)
        return StoreDevice.follow(host, screen)!!
    }

    /** The store picker for the seller's items, with the state chosen. */
    private fun pickerWithState(state: String): PickUpPointSelectStoreActivity {
        val cart = cartWithAddress()
        val picker = open(FreightBySeller().apply { sellerId = "1"; cartItems = cart.items }, PickUpPointSelectStoreActivity::class.java)
        val states = picker.findViewById<Spinner>(R.id.pick_up_point_state_spinner)
        // Entries beyond position 0 come from the server asynchronously, so the test waits for
        // them before searching by name.
        assertTrue(StoreDevice.idleUntil { states.count > 1 })
        // first throws if the state is not offered, which fails the test.
        states.setSelection((0 until states.count).first { states.getItemAtPosition(it) == state })
        return picker
    }

    /**
     * Position 0 is skipped, so only the offered values remain: a state spinner with three entries
     * yields positions 1 and 2, here "RJ" and "SP".
     */
    private fun options(spinner: Spinner) = (1 until spinner.count).map { spinner.getItemAtPosition(it) }

    @Test
    fun aPointChosenInTheListBecomesTheGroupsFreight() {
        val group = FreightBySellerV2.create(cartWithAddress()).single()
        val list = open(group, SelectPickUpPointActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.pickup_points_recyclerview)
        // Exactly two rows are expected, one per store that has the two units free.
        assertTrue(StoreDevice.idleUntil { rows.childCount == 2 })
        assertEquals(listOf("Mibevel Santo Amaro", "Mibevel Copacabana"), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })

        rows.getChildAt(0).performClick()
        val detail = StoreDevice.follow(list, SelectPickUpPointDetailActivity::class.java)!!
        assertTrue(StoreDevice.idleUntil { detail.findViewById<TextView>(R.id.store_name).text == "Mibevel Santo Amaro" })
        // Monday to Friday share their hours and come first.
        assertEquals(listOf("Segunda a sexta", "09:00 às 21:00", "Sábado", "09:00 às 21:00", "Domingo", "09:00 às 21:00"),
            StoreDevice.texts(detail.findViewById(R.id.bus_hours_content)))
        // Tapping the delivery window chooses this point and closes the detail screen.
        detail.findViewById<android.view.View>(R.id.deliveryWindow).performClick()

        assertTrue(StoreDevice.idleUntil { detail.isFinishing })
        // The cart is fetched again so the check reads the server's state; the list has one entry
        // because the cart holds a single item line.
        assertEquals(listOf("pickup-2"), call { CartManager.refreshCart(it) }.items.map { it.selectedFreightId })
    }

    @Test
    fun theStateNarrowsTheCitiesAndStores() {
        val picker = pickerWithState("SP")
        val cities = picker.findViewById<Spinner>(R.id.pick_up_point_city_spinner)
        val stores = picker.findViewById<Spinner>(R.id.pick_up_point_store_spinner)
        // The store spinner fills only after the state is chosen, so the test waits for it before
        // reading the cities and stores.
        assertTrue(StoreDevice.idleUntil { stores.count > 1 })

        assertEquals(listOf("RJ", "SP"), options(picker.findViewById(R.id.pick_up_point_state_spinner)))
        assertEquals(listOf("São Paulo"), options(cities))
        assertEquals(listOf("Mibevel Santo Amaro"), options(stores))
        assertEquals("Mibevel Santo Amaro", picker.findViewById<TextView>(R.id.pick_up_point_store_name).text.toString())
    }
}
