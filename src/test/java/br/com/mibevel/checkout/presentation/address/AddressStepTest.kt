/*
 * Drives the checkout address step under Robolectric against a local StoreServer. Each test first
 * builds a logged-in cart with a delivery address through CartManager, then works the screens and
 * presenter that read that cart. The first test walks the seller freight screen: it picks the
 * express option, is refused while no delivery window is set, picks a window, and checks the
 * cart's selected ids and shipping total after each step. The second pushes an over-stocked
 * quantity through CheckoutAddressPresenter.refreshFreight into the unavailable-products widget,
 * then opens the resume list. setUp must run before cartWithAddress, and stop logs out the client
 * it saved.
 */
package br.com.mibevel.checkout.presentation.address

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.ResumeProductsActivity
import br.com.mibevel.base.widget.MibevelUnavailableProductsView
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.address.seller.CheckoutAddressSelectFreightBySellerActivity
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientData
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer
import ui.putExtraObject
import java.lang.reflect.Proxy
import java.util.UUID

/**
 * The address step's parts as the step uses them, on Maria's cart answered by the stand-in (CheckoutBook):
 * the seller's freight screen the step opens to edit a seller's freight, the unavailable products the step's
 * presenter hands its view, and the products list the resume step opens.
 */
@RunWith(RobolectricTestRunner::class)
class AddressStepTest {

    /**
     * Port 0 lets the OS pick a free port. JUnit builds a new instance per test, so each test gets
     * its own server, which stop() shuts down.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        // Order matters: the device is pointed at this server before the store is loaded from it.
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        // A fresh random session key and an emptied singleton cart keep one test's cart from
        // carrying into the next.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        CartManager.clearCart()
    }

    @After
    fun stop() {
        // Drops the client that cartWithAddress saved, so the next test starts logged out.
        ClientUtils.logout()
        server.stop()
    }

    /** Maria logged in with these quantities of SKUs of product 1 (1001) and 5 (1005), delivered to her first address (São Paulo). */
    private fun cartWithAddress(vararg lines: Triple<String, String, Int>): Cart {
        // The client is saved first because the next line reads its token back through
        // ClientUtils.get().
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
        // call blocks until CartManager's callback answers, so the cart is bound to the client
        // before any product is added.
        call { CartManager.addClient(AddClient().apply { token = ClientUtils.get()!!.token }, it) }
        var cart: Cart? = null
        // Each Triple is product id, SKU id and quantity. The Gson-built product and SKU carry
        // only their ids, and the SKU names only seller "1".
        lines.forEach { (productId, skuId, quantity) ->
            val product = Gson().fromJson("""{"Id":"$productId","RealId":"$productId"}""", Product::class.java)
            val sku = Gson().fromJson("""{"Id":"$skuId","Sellers":[{"Id":"1"}]}""", Sku::class.java)
            // Only the last response is kept, because each add returns the whole cart. With no
            // lines, cart stays null and the !! below throws.
            cart = call { CartManager.addProduct(product, sku, quantity, it, null) }
        }
        // The first address the server lists for the client is chosen, and the cart returned by
        // that call is what the tests receive.
        return call { CartManager.setClientAddress(cart!!.shipping.availableAddresses[0], it) }
    }

    /**
     * Reads the singleton cart each time, so the idle loops see updates that the screens'
     * callbacks make.
     */
    private fun items() = CartManager.getCart()!!.items

    @Test
    fun theExpressFreightWantsADeliveryWindowBeforeTheSellerScreenLetsGo() {
        // single() requires the cart to split into exactly one seller group, which holds here
        // because every SKU names seller "1".
        val seller = FreightBySellerV2.create(cartWithAddress(Triple("1", "1001", 2))).single()
        // As the address step opens it to edit a seller's freight.
        val screen = Robolectric.buildActivity(CheckoutAddressSelectFreightBySellerActivity::class.java,
            Intent().putExtraObject("ExtraFreightBySeller", seller)).setup().get()
        // Rows are matched by their text rather than by position, so the order of the freight
        // options does not matter.
        val options = screen.findViewById<RecyclerView>(R.id.freight_list)
        val express = (0 until options.childCount).map { options.getChildAt(it) }
            .first { StoreDevice.texts(it).contains("Entrega expressa") }
        express.performClick()
        // idleUntil keeps pumping until every item carries the express freight id. It returns
        // false on timeout, which fails the assertTrue.
        assertTrue(StoreDevice.idleUntil { items().all { it.selectedFreightId == "1-expressa" } })

        // No window yet: going on is refused with the missing date.
        screen.findViewById<View>(R.id.focus_dumb).performClick()
        // The screen stays open as long as the express freight has no date.
        assertFalse(screen.isFinishing)
        assertTrue(StoreDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(screen.getString(R.string.error_freight_date_missing)))
        ShadowDialog.getLatestDialog().dismiss()

        // The first day, then its afternoon window (14:00 to 18:00, 5.00 more).
        screen.findViewById<View>(R.id.checkout_address_choose_date_block).performClick()
        // The date picker is an AlertDialog. Its list item 0 is the first offered day.
        StoreDevice.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // A condition that is already true returns after a single pump, which is enough for the
        // hours dialog to be created.
        StoreDevice.idleUntil { true }
        val hours = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.options_list)
        // Without measure and layout the RecyclerView has no child views, so getChildAt(1) would
        // be null.
        hours.measure(0, 0)
        hours.layout(0, 0, 1000, 1000)
        hours.getChildAt(1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.options_confirm).performClick()
        // The window chosen in the dialog must reach every cart item as id 11.
        assertTrue(StoreDevice.idleUntil { items().all { it.selectedDeliveryWindowId == 11 } })
        // expressa for 2 items (19.90 + 2 x 2.00) and the window's 5.00
        assertEquals(28.90f, CartManager.getCart()!!.totalShipping, 0.001f)

        screen.findViewById<View>(R.id.focus_dumb).performClick()
        // With both the freight and the window set, the same click that was refused before now
        // finishes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aProductTheStockCannotCoverIsShownUnavailableAndTheResumeListsTheCartsLines() {
        // The stores hold 30 free units of SKU 1001: 31 can't be delivered; the guaraná can.
        val cart = cartWithAddress(Triple("1", "1001", 31), Triple("5", "1005", 3))
        // A plain Activity only gives the widget a context. The theme is set before the widget is
        // built so that its themed attributes resolve.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.setTheme(br.com.mibevel.base.R.style.AppTheme)
        val unavailable = MibevelUnavailableProductsView(host, null)
        // The dynamic proxy implements CheckoutAddressView. Only showCartItems is forwarded, to
        // the widget; every other call is ignored and answers null.
        val step = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CheckoutAddressView::class.java)) { _, method, args ->
            if (method.name == "showCartItems") unavailable.showUnavailableItems(@Suppress("UNCHECKED_CAST") (args[0] as List<CartItem>))
            null
        } as CheckoutAddressView
        // refreshFreight receives the cart with 31 units and hands its unavailable items to
        // showCartItems.
        CheckoutAddressPresenter(step).refreshFreight(cart)
        // Measuring and laying out the list creates its rows, so their texts can be read.
        val list = unavailable.findViewById<RecyclerView>(R.id.unavailableProducts)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Only the beer line is blocked, so the count reads "1 produto". The 3 guaraná units fit
        // and are absent from the list.
        assertTrue(StoreDevice.texts(unavailable).containsAll(listOf("1 produto", "Cerveja Pilsen Lata 350 ml")))
        assertFalse(StoreDevice.texts(unavailable).contains("Refrigerante Guaraná Lata 350 ml"))

        // As the resume step opens it: every line of the cart.
        val resume = Robolectric.buildActivity(ResumeProductsActivity::class.java, Intent()).setup().get()
        val lines = resume.findViewById<RecyclerView>(R.id.rv_resume_products)
        // Both lines are listed, the unavailable one included.
        assertEquals(2, lines.adapter!!.itemCount)
        assertTrue(StoreDevice.texts(lines).containsAll(listOf("Cerveja Pilsen Lata 350 ml", "Refrigerante Guaraná Lata 350 ml")))
    }
}
