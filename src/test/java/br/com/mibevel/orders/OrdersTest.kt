package br.com.mibevel.orders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.mibevel.orders.presentation.detail.OrderDetailActivity
import br.com.mibevel.orders.presentation.list.OrderListActivity
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.base.MibevelFileProvider
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import java.net.HttpURLConnection
import java.net.URL

/** The client's orders (redirect 27, the `order` link) and an order's detail (redirect 6). */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        MibevelServiceConfig.sessionKey = "session-orders"
    }

    @After
    fun stop() {
        ClientUtils.logout()
        server.stop()
    }

    /** Logs the client of [token] (clients.json) in on the device and into the session's cart, as the login does. */
    private fun logIn(token: String) {
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; this.token = token })
        val post = URL(server.url() + "/cart/client/add").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("SessionKey", "session-orders")
        post.outputStream.use { it.write("{\"Token\": \"$token\"}".toByteArray()) }
        post.responseCode
    }

    private fun <T : Activity> open(redirect: String, type: Class<T>): T {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Gson().fromJson(redirect, Redirect::class.java))
        return StoreDevice.follow(from, type)!!
    }

    private fun page(screen: OrderListActivity): View {
        val pager = screen.findViewById<ViewPager>(R.id.order_list_pager)
        assertTrue(StoreDevice.idleUntil { pager.childCount > 0 })
        return pager.getChildAt(0)
    }

    /** The texts of each row of [list] once it has [count] rows, laid out as a tall screen would. */
    private fun rows(list: RecyclerView, count: Int): List<List<String>> {
        assertTrue(StoreDevice.idleUntil { list.adapter?.itemCount == count })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { StoreDevice.texts(list.getChildAt(it)) }
    }

    @Test
    fun theClientsOrdersShowNewestFirstWithTheirStates() {
        logIn(MARIA)
        val screen = open("{\"Type\": 27}", OrderListActivity::class.java)
        val list = page(screen).findViewById<RecyclerView>(R.id.order_list_list)

        // One unnamed filter: a single page holds every state, and the tab strip is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.order_list_tabs).visibility)
        val rows = rows(list, 3)
        assertEquals(listOf("Pedido 1003", "Pedido 1002", "Pedido 1001"), rows.map { it[0] })
        assertTrue(rows[0].contains("Aguardando pagamento") && rows[1].contains("Cancelado") && rows[2].contains("Entregue"))
        // 6 x 3.49 + 2 x 14.90 + 12.50 freight - 5.00 discount
        assertTrue(rows[0].contains(CurrencyFormatter.formatCurrency(58.24f)))
    }

    @Test
    fun aClientWithoutOrdersSeesTheEmptyState() {
        logIn(JOAO)
        val screen = open("{\"Type\": 27}", OrderListActivity::class.java)
        val placeholder = page(screen).findViewById<View>(R.id.order_placeholder)
        assertTrue(StoreDevice.idleUntil { placeholder.visibility == View.VISIBLE })

        assertTrue(StoreDevice.texts(placeholder).contains(screen.getString(R.string.orders_empty)))
    }

    @Test
    fun aServerErrorIsShown() {
        logIn("expired-token")
        open("{\"Type\": 27}", OrderListActivity::class.java)

        StoreDevice.idleUntil(3000) { ShadowToast.getTextOfLatestToast() != null }
        // The stand-in refuses the unknown token with a 401; Volley hands an unchallenged 401 on as a
        // network failure, which the screen shows with its connection message.
        assertEquals("A conexão expirou. Tente novamente.", ShadowToast.getTextOfLatestToast())

        // An order's detail that could not load has nothing to buy again: the button adds nothing.
        ShadowToast.reset()
        val detail = open("{\"Type\": 6, \"Id\": 1003}", OrderDetailActivity::class.java)
        assertTrue(StoreDevice.idleUntil(3000) { ShadowToast.getTextOfLatestToast() != null })
        detail.findViewById<View>(R.id.order_detail_buy_again).performClick()
        assertTrue(server.requests().none { it.path().startsWith("/cart/product") })
    }

    @Test
    fun anOrdersDetailShowsItsItemsAndTotals() {
        logIn(MARIA)
        val screen = open("{\"Type\": 6, \"Id\": 1003}", OrderDetailActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.order_detail_list)
        // The header, two products, freight, discounts and total.
        val texts = rows(list, 6).flatten()
        assertTrue(texts.contains("Cerveja Pilsen Lata 350 ml") && texts.contains("Cerveja IPA Garrafa 500 ml"))
        assertTrue(texts.containsAll(listOf("Frete", CurrencyFormatter.formatCurrency(12.5f), "Total", CurrencyFormatter.formatCurrency(58.24f))))
    }

    /**
     * The stand-in's PDF of [order], as [screen] hands it to a PDF viewer through the app's FileProvider.
     * (Robolectric has no PdfRenderer engine, see README "Orders".)
     */
    private fun assertSlipOpened(screen: Activity, order: String) {
        var chooser: Intent? = null
        assertTrue(StoreDevice.idleUntil { shadowOf(screen).nextStartedActivity?.also { chooser = it } != null })
        val viewer = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        val slip = screen.contentResolver.openInputStream(viewer.data!!)!!.use { it.readBytes() }
        assertArrayEquals(URL(server.url() + "/$order.pdf").readBytes(), slip)
    }

    /** The detail that the list's row [index] opens, once its [count] rows show. */
    private fun detailOf(screen: OrderListActivity, list: RecyclerView, index: Int, count: Int): OrderDetailActivity {
        list.getChildAt(index).performClick()
        return StoreDevice.follow(screen, OrderDetailActivity::class.java)!!.also { rows(it.findViewById(R.id.order_detail_list), count) }
    }

    private fun header(detail: OrderDetailActivity): View = detail.findViewById<RecyclerView>(R.id.order_detail_list).getChildAt(0)

    @Test
    fun theBankSlipOrderOpensItsDetailFromItsRowAndItsSlipFromTheListAndTheDetail() {
        logIn(MARIA)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The device starts the manifest's provider; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(MibevelFileProvider::class.java)
        val screen = open("{\"Type\": 27}", OrderListActivity::class.java)
        val list = page(screen).findViewById<RecyclerView>(R.id.order_list_list)
        assertEquals("Pedido 1003", rows(list, 3)[0][0])
        list.getChildAt(0).findViewById<View>(R.id.print_invoice).performClick()
        assertSlipOpened(screen, "1003")

        // The header, two products, freight, discounts and total.
        val detail = detailOf(screen, list, 0, 6)
        header(detail).findViewById<View>(R.id.order_detail_track).performClick()
        assertSlipOpened(detail, "1003")
    }

    @Test
    fun theCardOrderOffersNoSlip() {
        logIn(MARIA)
        val screen = open("{\"Type\": 27}", OrderListActivity::class.java)
        val list = page(screen).findViewById<RecyclerView>(R.id.order_list_list)
        assertEquals("Pedido 1001", rows(list, 3)[2][0])
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.print_invoice).visibility)

        val detail = detailOf(screen, list, 2, 5)
        assertTrue(StoreDevice.texts(header(detail)).contains("Pedido 1001"))
        assertEquals(View.GONE, header(detail).findViewById<View>(R.id.order_detail_track).visibility)
    }

    private companion object {
        const val MARIA = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001"
        const val JOAO = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1002"
    }
}
