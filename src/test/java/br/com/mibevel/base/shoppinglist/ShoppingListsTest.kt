/*
 * Covers shopping lists end to end under Robolectric. Products are added to a new list from
 * ProductActivity through AddToShoppingListDialog, and ShoppingListsActivity is opened through a
 * redirect to show the client's lists and the store's lists. Further tests send a list to the
 * cart, refuse an empty list name, mark unavailable products and retry a failed next page. setUp
 * points StoreDevice at a fresh StoreServer, registers PicassoProvider, sets a new session key,
 * loads the store and saves a logged-in client; stop() logs that client out before the server
 * stops. Server traffic is checked through calls(), which matches request paths regardless of
 * case.
 */
package br.com.mibevel.base.shoppinglist

import android.app.Activity
import android.view.View
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.mibevel.base.R
import br.com.mibevel.base.ShoppingListClientActivity
import br.com.mibevel.base.ShoppingListStoreActivity
import br.com.mibevel.base.adapter.ShoppingListAdapter
import br.com.mibevel.base.ShoppingListsActivity
import br.com.mibevel.base.dialog.AddToShoppingListDialog
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.product.ProductActivityTest
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import product.seller.ProductSkuHelper
import com.google.gson.Gson
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import java.util.UUID

/** Shopping lists: the product screen's "add to list" dialog, the SHOPPING_LIST screen's lists, a list sent to the cart. */
@RunWith(RobolectricTestRunner::class)
class ShoppingListsTest {

    /**
     * One server per test instance; the paging test stops and restarts it on the same port.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        // Registers Picasso's content provider before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
        // The token saved here is the ClientToken that newList sends, so lists made there belong
        // to this client.
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; token = "5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001" })
    }

    @After
    fun stop() {
        // Logs out before stopping the server, so the saved client does not carry into the next
        // test.
        ClientUtils.logout()
        server.stop()
    }

    private fun children(group: android.view.ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * Case is ignored because the app and the tests spell paths differently, e.g.
     * /shoppinglist/Getall.
     */
    private fun calls(path: String) = server.requests().filter { it.path().equals(path, ignoreCase = true) }

    /** The product screen's "add to list", quantity 1, up to the lists dialog once it has the client's lists. */
    private fun addToListDialog(product: ProductActivity): AddToShoppingListDialog {
        // Counts earlier Getall calls, so the wait below needs a new one rather than one made for
        // a previous dialog.
        val listed = calls("/shoppinglist/Getall").size
        product.findViewById<View>(R.id.product_add_to_list).performClick()
        // The default SKU comes chosen: product 6's first size, product 7's only SKU (it has no variations).
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_choose_add_cart_button).performClick()
        // The lists dialog is a fragment tagged "shoplist"; it is added only after the product
        // screen has asked for the client's lists.
        StoreDevice.idleUntil { calls("/shoppinglist/Getall").size > listed && product.supportFragmentManager.findFragmentByTag("shoplist") != null }
        val dialog = product.supportFragmentManager.findFragmentByTag("shoplist") as AddToShoppingListDialog
        // The dialog is ready once its loading view is GONE.
        StoreDevice.idleUntil { dialog.requireView().findViewById<View>(R.id.loading).visibility == View.GONE }
        return dialog
    }

    /**
     * Rows of the RecyclerView inside the SuperRecyclerView; the first row is the one for creating
     * a new list.
     */
    private fun pickerRows(dialog: AddToShoppingListDialog) =
        children(dialog.requireView().findViewById<SuperRecyclerView>(R.id.list).recyclerView)

    /** A list of Maria's made at the stand-in, holding one of each of [productIds]. */
    private fun newList(name: String, vararg productIds: String) = (URL(server.url() + "/shoppinglist/Create").openConnection() as HttpURLConnection).run {
        // Creates the list straight at the server; reading the input stream sends the request and
        // waits for the answer, so the list exists before any screen opens.
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        // For example, newList("Vinhos", "6", "12") sends Products
        // [{"Id":"6","Quantity":1},{"Id":"12","Quantity":1}].
        val products = productIds.joinToString(",") { """{"Id":"$it","Quantity":1}""" }
        outputStream.use { it.write("""{"ClientToken":"5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001","Name":"$name","Products":[$products]}""".toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    private fun openLists(): ShoppingListsActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // RedirectHelper must start ShoppingListsActivity from this redirect; otherwise follow
        // returns null and !! fails the test.
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 12, \"Title\": \"Listas de compras\"}", Redirect::class.java))
        return StoreDevice.follow(from, ShoppingListsActivity::class.java)!!
    }

    @Test
    fun aNewListGetsTwoProductsFromTheProductScreenAndSendsThemToTheCart() {
        var dialog = addToListDialog(ProductActivityTest.openFromSearch("água", "Água Mineral sem Gás 500 ml"))
        val newRow = pickerRows(dialog)[0]
        // The toggle reveals the name input and the submit button for a new list.
        newRow.findViewById<View>(R.id.toggle_button).performClick()
        newRow.findViewById<EditText>(R.id.list_name_input).setText("Churrasco")
        newRow.findViewById<View>(R.id.submit_list_button).performClick()
        // The new list must come back into the picker before it can be the target of the add.
        assertTrue(StoreDevice.idleUntil { pickerRows(dialog).any { "Churrasco" in StoreDevice.texts(it) } })
        dialog.requireView().findViewById<View>(R.id.addButton).performClick()
        // One AddProduct call, and the dialog removed afterwards.
        assertTrue(StoreDevice.idleUntil { calls("/shoppinglist/AddProduct").size == 1 && !dialog.isAdded })

        dialog = addToListDialog(ProductActivityTest.openFromSearch("água", "Água Mineral com Gás 500 ml"))
        // The second product ticks the existing list through its checkbox instead of creating a
        // new one.
        pickerRows(dialog).first { "Churrasco" in StoreDevice.texts(it) }.findViewById<CheckBox>(R.id.check_box).performClick()
        dialog.requireView().findViewById<View>(R.id.addButton).performClick()
        // The running total covers both products.
        assertTrue(StoreDevice.idleUntil { calls("/shoppinglist/AddProduct").size == 2 })

        val lists = openLists()
        val listView = lists.findViewById<ListView>(R.id.shopping_lists_list)
        assertTrue(StoreDevice.idleUntil { children(listView).any { "Churrasco" in StoreDevice.texts(it) } })
        children(listView).first { "Churrasco" in StoreDevice.texts(it) }.performClick()
        // Tapping a list row starts ShoppingListClientActivity after work on other threads, so the
        // test idles until the start is recorded.
        StoreDevice.idleUntil { org.robolectric.Shadows.shadowOf(lists).peekNextStartedActivity() != null }
        val list = StoreDevice.follow(lists, ShoppingListClientActivity::class.java)!!
        val products = list.findViewById<RecyclerView>(R.id.shopping_list_products)
        // Two products, one from each add.
        assertTrue(StoreDevice.idleUntil { products.childCount == 2 })
        list.findViewById<View>(R.id.shopping_list_select_all).performClick()
        list.findViewById<View>(R.id.shopping_list_add_to_cart).performClick()

        assertTrue(StoreDevice.idleUntil { calls("/cart/product/add").isNotEmpty() })
        // single: select all must send one cart request carrying both SKUs; the body is used as
        // the failure message.
        val sent = calls("/cart/product/add").single().body()
        assertTrue(sent, "\"1006\"" in sent && "\"1007\"" in sent)
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() == "Produtos adicionados ao carrinho" })
    }

    @Test
    fun anEmptyListNameIsRefused() {
        val lists = openLists()
        // Waits until the screen has asked for the lists, so its own loading cannot interfere with
        // the dialog.
        StoreDevice.idleUntil { calls("/shoppinglist/Getall").isNotEmpty() }
        lists.findViewById<View>(R.id.shopping_lists_new).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.new_list_confirm).performClick()

        // An empty name gives a toast, leaves the dialog open and never calls Create.
        assertEquals("Informe o nome da lista.", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertTrue(calls("/shoppinglist/Create").isEmpty())
    }

    @Test
    fun aStoresListShowsThatStoresProducts() {
        val lists = openLists()
        // The pager's second page holds the store's lists.
        lists.findViewById<ViewPager>(R.id.shopping_lists_pager).currentItem = 1
        val storeLists = lists.findViewById<RecyclerView>(R.id.store_lists_list)
        assertTrue(StoreDevice.idleUntil { children(storeLists).any { "Mibevel Campinas" in StoreDevice.texts(it) } })
        children(storeLists).first { "Mibevel Campinas" in StoreDevice.texts(it) }.performClick()
        StoreDevice.idleUntil { org.robolectric.Shadows.shadowOf(lists).peekNextStartedActivity() != null }
        val list = StoreDevice.follow(lists, ShoppingListStoreActivity::class.java)!!
        val products = list.findViewById<RecyclerView>(R.id.shopping_list_products)
        assertTrue(StoreDevice.idleUntil { products.childCount > 0 })

        // Texts from every product row, used to show that the store's list holds its water and
        // none of the beers.
        val shown = children(products).flatMap { StoreDevice.texts(it) }
        assertTrue(shown.toString(), "Água Mineral sem Gás 500 ml" in shown)
        assertFalse(shown.toString(), shown.any { it.startsWith("Cerveja") })

        // A first seller without a price: the row shows the price of the seller that has one.
        val adapter = products.adapter as ShoppingListAdapter
        // The default SKU is the one the row prices, and its first seller's price is kept as the
        // expected value.
        val water = adapter.products.first { it.name == "Água Mineral sem Gás 500 ml" }
        val sku = ProductSkuHelper.selectDefaultSku(water)
        val price = sku.sellers[0].Price
        // Prepends a seller with Price 0, so the first seller has no price.
        sku.sellers = listOf(Gson().fromJson("""{"Id":"2","Price":0}""", Seller::class.java)) + sku.sellers
        // Setting products again makes the adapter rebind with only the changed water.
        adapter.products = listOf(water)
        StoreDevice.idleUntil { products.childCount == 1 }
        // The row must show the kept price, formatted by CurrencyFormatter, taken from the seller
        // that has a price.
        assertEquals(CurrencyFormatter.formatCurrency(price), products.getChildAt(0).findViewById<TextView>(R.id.price_text).text.toString())
    }

    @Test
    fun aListMarksItsUnavailableProducts() {
        // A list holding products 6 and 12, one of each.
        newList("Vinhos", "6", "12")
        val lists = openLists()
        val listView = lists.findViewById<ListView>(R.id.shopping_lists_list)
        assertTrue(StoreDevice.idleUntil { children(listView).any { "Vinhos" in StoreDevice.texts(it) } })
        children(listView).first { "Vinhos" in StoreDevice.texts(it) }.performClick()
        StoreDevice.idleUntil { org.robolectric.Shadows.shadowOf(lists).peekNextStartedActivity() != null }
        val products = StoreDevice.follow(lists, ShoppingListClientActivity::class.java)!!.findViewById<RecyclerView>(R.id.shopping_list_products)
        assertTrue(StoreDevice.idleUntil { products.childCount == 2 })

        // Reads the unavailable_overlay visibility of the row showing the given name.
        fun overlay(name: String) = children(products).first { name in StoreDevice.texts(it) }.findViewById<View>(R.id.unavailable_overlay).visibility
        assertEquals(View.VISIBLE, overlay("Vinho Branco Chardonnay 750 ml"))
        // Available products get INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, overlay("Água Mineral sem Gás 500 ml"))
    }

    @Test
    fun aNextPageThatFailedIsAskedAgainOnTheNextScroll() {
        // Eleven lists, one more than the ten the first page shows, so a next page exists.
        repeat(11) { newList("Lista $it", "6") }
        val listView = openLists().findViewById<ListView>(R.id.shopping_lists_list)
        assertTrue(StoreDevice.idleUntil { listView.count == 10 })
        // The private mOnScrollListener field is read so that scrolling can be simulated without a
        // real layout.
        val scroll = ReflectionHelpers.getField<AbsListView.OnScrollListener>(listView, "mOnScrollListener")
        fun scrollToTheEnd() {
            // First visible 5 plus 5 visible equals count 10, so the last row counts as shown, and
            // going idle asks for the next page.
            scroll.onScroll(listView, 5, 5, listView.count)
            scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        }

        // The port is saved so the server can come back at the same address.
        val port = URL(server.url()).port
        server.stop()
        scrollToTheEnd()
        // The loading footer goes away once the failed request has ended.
        assertTrue(StoreDevice.idleUntil { listView.footerViewsCount == 0 })
        val again = StoreServer.start(port)
        try {
            scrollToTheEnd()
            // The retry must send a Getall asking for "Page":1 to the restarted server.
            assertTrue(StoreDevice.idleUntil { again.requests().any { it.path().equals("/shoppinglist/Getall", ignoreCase = true) && "\"Page\":1" in it.body() } })
        } finally {
            // Stopped in finally so the port is freed even if the assertion fails.
            again.stop()
        }
    }
}
