/*
 * Exercises SearchResultActivity under Robolectric, opening it the way
 * SearchResultController.redirect does from a bare Activity and following the started intent with
 * StoreDevice.follow. Each test gets its own StoreServer, which is handed to StoreDevice in setUp.
 * Results are read from the GridProductAdapter's currentList after idling until the expected count
 * arrives. The tests cover counts, facet filtering through FacetActivity and its returned result,
 * the empty placeholder, closing when no server answers, the cart badge after a buy, the shelf's
 * quantity sheet, and switching to list layout. Extra settings are added to the fetched
 * /storepreference and given to StoreConfig.updateConfig before the screen opens.
 */
package br.com.mibevel.base.search

import android.app.Activity
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.widget.CartBadgeDrawable
import android.widget.CheckBox
import android.widget.ExpandableListView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.FacetActivity
import br.com.mibevel.provider.model.Facet
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.controller.SearchResultController
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.gson.Gson
import com.google.gson.JsonParser
import stubs.StoreServer
import java.util.UUID
import java.net.URL

/** The search result screen, opened as the SEARCH redirect opens it, against the store stand-in (stubs/data/catalog.json). */
@RunWith(RobolectricTestRunner::class)
class SearchResultActivityTest {

    /**
     * One server per test instance, stopped in stop().
     */
    private val server = StoreServer.start(0)

    /**
     * Points the device at this test's server and loads its store before each test.
     */
    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
    }

    @After
    fun stop() = server.stop()

    private fun open(term: String): SearchResultActivity {
        // A bare Activity serves as the origin: the redirect only starts an intent, and follow
        // builds SearchResultActivity from it; !! fails the test if no such start was recorded.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        SearchResultController().redirect(from, term)
        return StoreDevice.follow(from, SearchResultActivity::class.java)!!
    }

    @Test
    fun theMatchingProductsOfTheCatalogShowWithTheirCount() {
        val screen = open("cerveja")
        val adapter = screen.findViewById<RecyclerView>(R.id.search_list_result).adapter as GridProductAdapter
        // Waits on the adapter's list rather than on row views, so the check does not depend on
        // layout.
        StoreDevice.idleUntil { adapter.currentList.size == 3 }

        assertEquals(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml", "Cerveja IPA Garrafa 500 ml"), adapter.currentList.map { it.Name })
        // The expected text uses the same plural resource as the screen, with 3 as both the
        // quantity and the format argument.
        assertEquals(screen.resources.getQuantityString(R.plurals.search_found_items, 3, 3), screen.findViewById<android.widget.TextView>(R.id.search_total).text.toString())
    }

    @Test
    fun aFacetChosenNarrowsTheResultsAndClearingItRestoresThem() {
        val screen = open("cerveja")
        val adapter = screen.findViewById<RecyclerView>(R.id.search_list_result).adapter as GridProductAdapter
        StoreDevice.idleUntil { adapter.currentList.size == 3 }
        val filter = screen.findViewById<View>(R.id.search_fab_filter)
        // Both VISIBLE and INVISIBLE pass; only GONE means the filter button is unavailable.
        assertNotEquals(View.GONE, filter.visibility)
        filter.performClick()

        // The filter screen lists the facets of what the search finds; a person opens "Marca" and ticks a brand.
        val request = shadowOf(screen).nextStartedActivityForResult
        // FacetActivity is built from the intent the result screen started for a result.
        val facets = Robolectric.buildActivity(FacetActivity::class.java, request.intent).setup().get()
        val list = facets.findViewById<ExpandableListView>(R.id.facets_list)
        // The adapter is set only once the facets have loaded.
        StoreDevice.idleUntil { list.expandableListAdapter != null }
        // The facet groups appear in this order.
        assertEquals(listOf("Marca", "Categoria", "Volume", "Desconto", "Preço"), (0 until list.expandableListAdapter.groupCount).map { (list.expandableListAdapter.getGroup(it) as Facet).name })
        // Expanding adds no child views by itself; measuring and laying out at 600 by 2000 creates
        // the rows so the brand's checkbox can be found.
        list.expandGroup(0)
        list.measure(0, 0)
        list.layout(0, 0, 600, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }.flatMap { row -> listOfNotNull(row as? CheckBox ?: row.findViewById<CheckBox>(R.id.item_facet_child_checkbox)) }
            .single { it.text == "Lúpulo Norte" }.performClick()
        facets.findViewById<View>(R.id.facets_apply_button).performClick()
        // Feeds FacetActivity's result code and intent back to the result screen, as the system
        // would when the filter screen finishes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(facets).resultCode, shadowOf(facets).resultIntent)

        // Of the three beers, only one belongs to the ticked brand.
        StoreDevice.idleUntil { adapter.currentList.size == 1 }
        assertEquals(listOf("Cerveja IPA Garrafa 500 ml"), adapter.currentList.map { it.Name })
        // The chosen facet value is listed as a chip on the result screen.
        assertEquals(listOf("Lúpulo Norte"), StoreDevice.texts(screen.findViewById(R.id.search_filter_list)))

        // Clearing the filters searches again without the facet, bringing back all three products.
        screen.findViewById<View>(R.id.search_filter_clear_filters).performClick()
        StoreDevice.idleUntil { adapter.currentList.size == 3 }
        assertEquals(3, adapter.currentList.size)
    }

    @Test
    fun anEmptyResultShowsThePlaceholderInsteadOfTheList() {
        // A term that no catalog product matches.
        val screen = open("xyzzy")
        val placeHolder = screen.findViewById<View>(R.id.place_holder_search)
        StoreDevice.idleUntil { placeHolder.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, placeHolder.visibility)
        // The list's parent is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.search_main_parent).visibility)
    }

    @Test
    fun whenTheServerIsDownTheScreenCloses() {
        // No server answers here.
        MibevelServiceConfig.url = "http://127.0.0.1:1"
        // The screen opens normally; the failing search is what finishes it.
        val screen = open("cerveja")
        // The wait's outcome is checked by the assertion that follows.
        StoreDevice.idleUntil { screen.isFinishing }

        assertTrue(screen.isFinishing)
    }

    @Test
    fun afterABuyFromAResultTheToolbarsCartShowsTheCount() {
        // The buy below runs under this new session key.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        val screen = open("cerveja")
        val list = screen.findViewById<RecyclerView>(R.id.search_list_result)
        StoreDevice.idleUntil { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Cerveja Pilsen Lata 350 ml" in StoreDevice.texts(it) }.performClick()
        // Tapping the row starts ProductActivity, which follow builds from the recorded intent.
        val product = StoreDevice.follow(screen, ProductActivity::class.java)!!
        // Buy is pressed only once the price label is filled, which shows that the product has
        // loaded.
        StoreDevice.idleUntil { product.findViewById<TextView>(R.id.product_price_label).text.isNotEmpty() }
        product.findViewById<View>(R.id.product_buy_button).performClick()
        // A successful buy finishes the product screen.
        assertTrue(StoreDevice.idleUntil { product.isFinishing })

        val menu = screen.findViewById<Toolbar>(R.id.toolbar).menu
        // The cart item is found by its title; single fails if no item or more than one item has
        // that title.
        val cart = (0 until menu.size()).map { menu.getItem(it) }.single { it.title == screen.getString(R.string.mibevel_global_card) }
        // The badge is the ivBadge layer of the cart icon's LayerDrawable; after one buy its count
        // must reach 1.
        val badge = (cart.icon as LayerDrawable).findDrawableByLayerId(R.id.ivBadge) as CartBadgeDrawable
        assertTrue(StoreDevice.idleUntil { badge.badgeCount == 1 })
    }

    /** A store with the shelf's buy button (and [more] settings): taps it on a result of "água", which opens the quantity sheet. */
    private fun buyFromAResult(vararg more: String): android.app.Dialog {
        // A new session key, so the cart call made from the sheet runs under it.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // The hasBuyInShelf entry is always added first, then any entries in more, all appended to
        // the fetched Configuration.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        (listOf("""{"KeyId": "hasBuyInShelf", "DataType": "Boolean", "Value": true}""") + more)
            .forEach { preference.getAsJsonArray("Configuration").add(JsonParser.parseString(it)) }
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        // The search runs only after the config is updated, so the result cells show the buy
        // button.
        val list = open("água").findViewById<RecyclerView>(R.id.search_list_result)
        StoreDevice.idleUntil { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Água Mineral sem Gás 500 ml" in StoreDevice.texts(it) }
            .findViewById<View>(R.id.grid_product_buy).performClick()
        // Returns the latest dialog straight after the tap without idling, so the sheet must open
        // synchronously.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun theQuantitySheetOfAResultWithSizesAddsOneOfTheChosenSize() {
        // Without the quantity stepper the last widget is the volume ("500 ml"), which is no quantity.
        buyFromAResult().findViewById<View>(R.id.add_cart_button).performClick()
        // Waits for the add-to-cart request to reach the server.
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path() == "/cart/product/add" } })
        // The body is a JSON array; its first item holds the SKU and the quantity.
        val item = JsonParser.parseString(server.requests().last { it.path() == "/cart/product/add" }.body()).asJsonArray[0].asJsonObject
        // SkuId 1006 is the size chosen on the sheet for this water, and the quantity sent is 1.
        assertEquals("1006", item.get("SkuId").asString)
        assertEquals(1, item.get("Quantity").asInt)
    }

    @Test
    fun theQuantitySheetsStepperTakesAClearedFieldAsEmpty() {
        // This setting adds the quantity stepper to the sheet.
        val sheet = buyFromAResult("""{"KeyId": "showModalQuantityBottom", "DataType": "Boolean", "Value": true}""")
        val quantity = sheet.findViewById<EditText>(R.id.product_quantity_label)
        quantity.setText("")
        sheet.findViewById<View>(R.id.product_reduce_quantity).performClick()
        // Reducing an empty field leaves it empty rather than writing a number.
        assertEquals("", quantity.text.toString())
        sheet.findViewById<View>(R.id.product_increase_quantity).performClick()
        // Increasing from empty gives "1", so an empty field counts as zero on the way up.
        assertEquals("1", quantity.text.toString())
    }

    @Test
    fun aCellTappedInListModeOpensItsProduct() {
        // A store that lets the results be shown as a grid or a list.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        // Allows both grid and list and lets the person switch between them.
        preference.getAsJsonArray("Configuration").add(JsonParser.parseString(
            """{"KeyId": "setVisibleChangeLayout", "DataType": "Json", "Value": {"Type": 0, "AllowchangeLayout": true, "AllowGrid": true, "AllowList": true}}"""))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        val screen = open("cerveja")
        val list = screen.findViewById<RecyclerView>(R.id.search_list_result)
        StoreDevice.idleUntil { (list.adapter as GridProductAdapter).currentList.size == 3 }

        // The grid adapter is kept so the wait below can tell when the switch has replaced it.
        val grid = list.adapter
        screen.findViewById<View>(R.id.search_header_list_type).performClick()
        // The switch installs a new adapter instance (!==); the wait also needs it to hold all
        // three products and lay out rows before a cell is tapped.
        StoreDevice.idleUntil { list.adapter !== grid && (list.adapter as GridProductAdapter).currentList.size == 3 && list.childCount > 0 }
        // List mode uses a LinearLayoutManager.
        assertEquals(LinearLayoutManager::class.java, list.layoutManager!!.javaClass)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.first { "Cerveja Pilsen Lata 350 ml" in StoreDevice.texts(it) }
        cell.performClick()

        // The tap must start ProductActivity directly, with the tapped product in the "Product"
        // extra.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ProductActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getStringExtra("Product")!!.contains("Cerveja Pilsen Lata 350 ml"))
    }
}
