/*
 * Tests the product screen along the path a person takes: openFromSearch runs a search through
 * SearchResultController, taps the named result and waits until the price label is filled, and
 * most tests start from there. Each test acts on views, then reads back both the screen and
 * server.requests() to check the JSON the app sent to the cart, freight, notify and size
 * endpoints. find walks the view tree to reach widgets that have no fixed id, such as the size
 * selector's inner list. setUp sets the session key before loading the store, and some tests then
 * change StoreConfig to turn features on.
 */
package br.com.mibevel.base.product

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import br.com.mibevel.base.ImageDisplayActivity
import br.com.mibevel.base.NotifyMeActivity
import br.com.mibevel.base.ProductRatingsActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.controller.CartController
import br.com.mibevel.base.controller.SearchResultController
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.product.widget.MibevelProductVariationSize
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.sizebay.SizeBayActivity
import br.com.mibevel.utils.base.DeviceUtil
import br.com.mibevel.utils.ui.formatter.formattedPrice
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.malinskiy.superrecyclerview.SuperRecyclerView
import modules.ModuleRegistry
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
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer
import java.net.URL
import java.util.UUID

/** The product screen, opened by tapping a search result, against the store stand-in (catalog.json, product 6 has three volumes). */
@RunWith(RobolectricTestRunner::class)
class ProductActivityTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
    }

    @After
    fun stop() = server.stop()

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Takes the first MibevelProductVariationSize under the product container, then its first
     * RecyclerView; the non-null assertion fails the test when the widget is missing.
     */
    private fun sizes(screen: Activity): RecyclerView {
        val widget = find(screen.findViewById(R.id.product_container)) { it is MibevelProductVariationSize }!!
        return find(widget) { it is RecyclerView } as RecyclerView
    }

    /**
     * Picks the first bound option whose texts include value; it throws NoSuchElementException
     * when no option has it.
     */
    private fun option(list: RecyclerView, value: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { value in StoreDevice.texts(it) }

    /**
     * Depth first, root before children and children in order, so the first match in layout order
     * wins; a view that is not a ViewGroup ends its branch.
     */
    private fun find(root: View, test: (View) -> Boolean): View? {
        if (test(root)) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> find(root.getChildAt(i), test)?.let { return it } }
        return null
    }

    @Test
    fun aSearchResultOpensWithNamePriceAndVariationsAndAnotherSkuChangesPriceAndAvailability() {
        val screen = openFromSearch("água", "Água Mineral sem Gás 500 ml")

        assertEquals("Água Mineral sem Gás 500 ml", text(screen, R.id.product_name))
        assertEquals(1.99f.formattedPrice, text(screen, R.id.product_price_label))
        val volumes = sizes(screen)
        // Compared as a set, so the order and any repeated texts across the cells do not matter.
        assertEquals(setOf("500 ml", "1,5 L", "5 L"), (0 until volumes.childCount).flatMap { StoreDevice.texts(volumes.getChildAt(it)) }.toSet())

        // Picking 1,5 L moves the price from 1.99 to 3.49.
        option(volumes, "1,5 L").performClick()
        StoreDevice.idleUntil { text(screen, R.id.product_price_label) == 3.49f.formattedPrice }
        assertEquals(3.49f.formattedPrice, text(screen, R.id.product_price_label))
        // The 5 L volume has no stock: it can't be chosen.
        assertFalse(find(option(sizes(screen), "5 L")) { it is TextView }!!.isEnabled)
        // The 1,5 L option's text stays enabled, since that volume has stock.
        assertTrue(option(sizes(screen), "1,5 L").let { find(it) { v -> v is TextView }!!.isEnabled })
    }

    @Test
    fun buyingSendsTheChosenSkuAndQuantityToTheCart() {
        val screen = openFromSearch("água", "Água Mineral sem Gás 500 ml")
        option(sizes(screen), "1,5 L").performClick()
        // The looper is idled so the selection is applied before buying.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.product_buy_button).performClick()
        StoreDevice.idleUntil { screen.isFinishing }

        // The add body is a JSON array; its first item must carry the 1,5 L SKU 1016 with quantity
        // 1.
        val add = server.requests().last { it.path() == "/cart/product/add" }
        val item = JsonParser.parseString(add.body()).asJsonArray[0].asJsonObject
        assertEquals("1016", item.get("SkuId").asString)
        assertEquals(1, item.get("Quantity").asInt)
        assertTrue(screen.isFinishing)
        // The toolbar's cart badge reads its count from the CART module.
        val cart = ModuleRegistry.getModule(ModuleName.CART) as CartController
        // The badge must reach 1 once the add is done.
        assertTrue(StoreDevice.idleUntil { cart.getBadgeCount() == 1 })
    }

    @Test
    fun theSkuWithoutStockOffersNotifyMeWhichRefusesAnEmptyEmailAndSendsAValidOne() {
        val screen = openFromSearch("água", "Água Mineral sem Gás 500 ml")
        screen.findViewById<View>(R.id.notify_button).performClick()
        val notify = StoreDevice.follow(screen, NotifyMeActivity::class.java)!!
        val email = notify.findViewById<EditText>(R.id.notify_me_email_field)
        val sizes = find(notify.findViewById(R.id.product_variation_container)) { it is MibevelProductVariationSize } as MibevelProductVariationSize
        // Only the size without stock is offered, and so it is chosen.
        assertEquals(1, (find(sizes) { it is RecyclerView } as RecyclerView).adapter!!.itemCount)
        // With a single option, that option is already selected: the 5 L volume.
        assertEquals("5 L", sizes.selectedValue)

        notify.findViewById<View>(R.id.notify_me_button).performClick()
        // The field shows its error in its own popup.
        assertEquals(notify.getString(R.string.mibevel_review_write_fragment_error_email), ReflectionHelpers.getField<CharSequence>(email, "errorText").toString())
        // No request is sent while the email is empty.
        assertFalse(server.requests().any { it.path() == "/search/product/callme" })

        email.setText("cliente@example.com")
        notify.findViewById<View>(R.id.notify_me_button).performClick()
        StoreDevice.idleUntil { notify.isFinishing }

        // The sent body carries the typed email and SKU 1026, the chosen 5 L volume.
        val sent = JsonParser.parseString(server.requests().last { it.path() == "/search/product/callme" }.body()).asJsonObject
        assertEquals("cliente@example.com", sent.get("Email").asString)
        assertEquals("1026", sent.get("SkuId").asString)
        assertTrue(notify.isFinishing)
    }

    @Test
    fun freightSimulationListsTheOptionsOfThePostalCodeAndAnUnservedOneIsInvalid() {
        val screen = openFromSearch("água", "Água Mineral sem Gás 500 ml")
        val postalCode = screen.findViewById<EditText>(R.id.postal_code)
        val label = screen.findViewById<TextView>(R.id.label)

        // Typing the postal code alone starts the simulation; no button is tapped.
        postalCode.setText("01310100")
        StoreDevice.idleUntil { label.text.isNotEmpty() }
        // The cheapest paid option shows; the others are behind "more options".
        assertEquals("Entrega normal", label.text.toString())
        // The shown label and price belong to Entrega normal at 10.90.
        assertEquals(10.9f.formattedPrice, text(screen, R.id.price))
        screen.findViewById<View>(R.id.btn_more_options).performClick()
        val options = StoreDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString("\n")
        listOf("Entrega normal", "Entrega expressa", "Retirar na loja Paulista").forEach { assertTrue(options, it in options) }
        // The simulation request carries the typed postal code under Address.
        val asked = JsonParser.parseString(server.requests().last { it.path() == "/cart/freight/simulation" }.body()).asJsonObject
        assertEquals("01310100", asked.getAsJsonObject("Address").get("PostalCode").asString)

        postalCode.setText("99999999")
        // A postal code the server does not serve turns the label into the invalid-postal-code
        // text.
        StoreDevice.idleUntil { label.text.toString() == screen.getString(R.string.freight_invalid_postal_code) }
        assertEquals(screen.getString(R.string.freight_invalid_postal_code), label.text.toString())
    }

    @Test
    fun ratingsShowTheirSummaryAndFirstOnesAndOpenAllOfThemAndTheStoreWithStockShows() {
        val screen = openFromSearch("cerveja", "Cerveja Pilsen Lata 350 ml")
        val count = screen.findViewById<TextView>(R.id.product_number_avaliation)
        // Waits for both the count and the show-all button, since they can show at different
        // times.
        StoreDevice.idleUntil { count.text.isNotEmpty() && screen.findViewById<View>(R.id.showAllButton) != null }

        // Six ratings of 5, 4, 3, 5, 4 and 2 stars.
        assertEquals(screen.getString(R.string.mibevel_reviews, 6), count.text.toString())
        assertEquals(3.8f, screen.findViewById<SimpleRatingBar>(R.id.product_rating_bar).rating, 0.01f)
        // Filtering a fixed list keeps its order and checks that Carla's rating is not on the
        // screen while the first two are.
        assertEquals(listOf("Ana", "Bruno"), listOf("Ana", "Bruno", "Carla").filter { it in StoreDevice.texts(screen.findViewById(R.id.product_container)) })
        // The first store has all its stock reserved; the second has some free.
        StoreDevice.idleUntil { screen.findViewById<TextView>(R.id.storeLocation) != null }
        // The address shown is the second store's, the one with free stock.
        assertEquals("Avenida Santo Amaro, 2500 - Brooklin, São Paulo", text(screen, R.id.storeLocation))

        screen.findViewById<View>(R.id.showAllButton).performClick()
        val all = StoreDevice.follow(screen, ProductRatingsActivity::class.java)!!
        assertEquals(5, all.findViewById<SuperRecyclerView>(R.id.layout_super_recyclerview_list).recyclerView.adapter!!.itemCount)
    }

    @Test
    fun sizeAdviceOfTheSizeServiceOpensItsChart() {
        // The store turns size advice on and the start got a size session.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        // Three changes turn size advice on: a Type 15 entry at Order 7 in the product detail
        // order, a sizeBay configuration, and a stored size session id sb-1.
        val items = preference.getAsJsonArray("Configuration")
        items.first { it.asJsonObject.get("KeyId").asString == "orderViewsInProdut" }.asJsonObject
            .getAsJsonObject("Value").getAsJsonArray("ProductDetailOrders").add(JsonParser.parseString("{\"Type\": 15, \"Order\": 7, \"Active\": true}"))
        items.add(JsonParser.parseString("{\"KeyId\": \"sizeBay\", \"DataType\": \"Json\", \"Value\": {\"title\": \"Veja a tabela de medidas\", \"showCharts\": true, \"showVfr\": true}}"))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        DeviceUtil.setDevice(RuntimeEnvironment.getApplication(), DeviceUtil.InfoType.SizeBaySessionId, "sb-1", true)

        val screen = openFromSearch("água", "Água Mineral sem Gás 500 ml")
        val chart = screen.findViewById<View>(R.id.measurement_chart)
        StoreDevice.idleUntil { chart.visibility == View.VISIBLE }
        // The size request's path carries the session id sb-1 and the product id 6.
        assertTrue(server.requests().any { it.path() == "/search/productsizebay/sb-1/6" })
        // This product has a chart but no virtual fitting.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.virtual_fit).visibility)

        chart.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(SizeBayActivity::class.java.name, opened.component!!.className)
        // The chart screen gets the chart image's URL as its url extra.
        assertEquals(server.url() + "/images/produto.png", opened.getStringExtra("url"))

        // The page gets its flag added, and a link in the query keeps its encoded delimiters.
        val chartLink = server.url() + "/images/produto.png?voltar=https%3A%2F%2Fstore.example%2Fp%2F6%3Fsize%3DM%26cor%3D2"
        // The same intent is reused with its url extra replaced by a link that already has a
        // query.
        val page = Robolectric.buildActivity(SizeBayActivity::class.java, opened.putExtra("url", chartLink)).setup().get()
        // Because the link already has a query, the flag is joined with an ampersand, and the
        // encoded characters of the voltar value are loaded unchanged.
        assertEquals("$chartLink&disableCloseApp=true", shadowOf(page.findViewById<WebView>(br.com.mibevel.sizebay.R.id.webViewModal)).lastLoadedUrl)
    }

    @Test
    fun tappingTheGalleryOpensItsImagesFullScreen() {
        val screen = openFromSearch("cerveja", "Cerveja Pilsen Lata 350 ml")
        // The null-safe call keeps the condition false until the gallery view exists.
        StoreDevice.idleUntil { screen.findViewById<View>(R.id.image_viewer_image)?.visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.image_viewer_image).performClick()
        val gallery = StoreDevice.follow(screen, ImageDisplayActivity::class.java)!!
        // The product has a single image, so the full-screen pager holds one page.
        assertEquals(listOf(server.url() + "/images/produto.png"), gallery.intent.getStringArrayExtra("images")!!.toList())
        assertEquals(1, gallery.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
    }

    @Test
    fun aStoreLinkOpenedInAnotherAppOpensTheProductScreen() {
        // Android finds the activity for the store's web link by the manifest's filters.
        val from = StoreDevice.open(Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/p/6")).addCategory(Intent.CATEGORY_BROWSABLE))
        // follow fails through the non-null assertion if no ProductActivity was started.
        val screen = StoreDevice.follow(from, ProductActivity::class.java)!!
        StoreDevice.idleUntil { text(screen, R.id.product_name).isNotEmpty() }

        assertEquals("Água Mineral sem Gás 500 ml", text(screen, R.id.product_name))
        // Home, behind it, asks for its shelves too.
        assertTrue(server.requests().any { it.path() == "/search/criteria" && "\"ProductId\":\"6\"" in it.body() })
    }

    /** A kit lists its items (the products of its KitItems' SKUs); buying it sends the kit's SKU, which the cart holds at the kit's price. */
    @Test
    fun aKitListsItsItemsAndBuyingItPutsTheKitInTheCart() {
        val screen = openFromSearch("kit", "Kit Churrasco")
        // The kit list is looked up through find only once it exists, since it has no place in the
        // layout until the kit loads.
        StoreDevice.idleUntil { find(screen.findViewById(R.id.product_container)) { it.id == R.id.product_kit_recyclerView } != null }
        val items = find(screen.findViewById(R.id.product_container)) { it.id == R.id.product_kit_recyclerView } as RecyclerView
        // idleUntil's result is asserted, so the test fails unless exactly two items bind.
        assertTrue(StoreDevice.idleUntil { items.childCount == 2 })
        assertEquals(listOf("Cerveja Pilsen Lata 350 ml", "Refrigerante Cola Garrafa 2 L"),
            (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() })

        screen.findViewById<View>(R.id.product_buy_button).performClick()
        StoreDevice.idleUntil { screen.isFinishing }
        // The add body holds a single item, the kit's own SKU 1013, not its items' SKUs.
        val add = JsonParser.parseString(server.requests().last { it.path() == "/cart/product/add" }.body()).asJsonArray.single().asJsonObject
        assertEquals("1013", add.get("SkuId").asString)
        val kit = CartManager.cart!!.items.single()
        assertEquals("1013", kit.skuId)
        // The cart line holds SKU 1013 at 24.9.
        assertEquals(24.9f, kit.price, 0.001f)
    }

    companion object {
        /** Searches [term] and taps the result called [name], as a person would. */
        fun openFromSearch(term: String, name: String): ProductActivity {
            // The search starts from a bare activity, as the other redirects in these tests do.
            val from = Robolectric.buildActivity(Activity::class.java).setup().get()
            SearchResultController().redirect(from, term)
            val results = StoreDevice.follow(from, SearchResultActivity::class.java)!!
            val list = results.findViewById<RecyclerView>(R.id.search_list_result)
            // Waits until the adapter has results and the list has bound at least one cell, so the
            // cell lookup finds views.
            StoreDevice.idleUntil { (list.adapter as GridProductAdapter).currentList.isNotEmpty() && list.childCount > 0 }
            // Only bound cells are searched; first throws when no cell shows that name.
            val cell = (0 until list.childCount).map { list.getChildAt(it) }.first { name in StoreDevice.texts(it) }
            cell.performClick()
            val screen = StoreDevice.follow(results, ProductActivity::class.java)!!
            // A filled price label marks the product as loaded, so callers can read the screen at
            // once.
            StoreDevice.idleUntil { screen.findViewById<TextView>(R.id.product_price_label).text.isNotEmpty() }
            return screen
        }
    }
}
