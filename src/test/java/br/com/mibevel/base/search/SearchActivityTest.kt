/*
 * Drives SearchActivity under Robolectric against a StoreServer that each test instance starts. It
 * checks the popular and remembered search lists, auto-complete, the query hint, the intelligent
 * top searches and the barcode path. setUp hands the server to StoreDevice before any screen
 * opens, and stop() shuts it down after each test. Settings are changed by fetching
 * /storepreference from that server, appending Configuration entries and passing the result to
 * StoreConfig.updateConfig, so useConfig or withSettings must run before open() for a screen to
 * see them.
 */
package br.com.mibevel.base.search

import android.Manifest
import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.widget.MibevelBarCodeScanner
import br.com.mibevel.base.search.presentation.search.SearchActivity
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import me.dm7.barcodescanner.zbar.Result
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** The search screen against the store stand-in (its store preference turns the popular list on; stubs/data/search/popular.json, catalog.json). */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * Built per test instance, so every test talks to its own server; the address actually used is
     * always read back through url().
     */
    private val server = StoreServer.start(0)

    /**
     * Prepares the device and loads the store from this test's server before each test, so every
     * open() below starts from that server's data.
     */
    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
    }

    @After
    fun stop() = server.stop()

    /** A store whose configuration also holds [items]. */
    private fun withSettings(vararg items: String) {
        // The preference is fetched live from the server, so added items extend whatever
        // Configuration it serves; a KeyId already there is appended again rather than replaced,
        // and which entry wins is up to StoreConfig.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        items.forEach { preference.getAsJsonArray("Configuration").add(JsonParser.parseString(it)) }
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
    }

    /** The stand-in's store configuration, with the popular list on the search screen when [popularList] is set. */
    private fun useConfig(popularList: Boolean, intelligentSearch: Boolean = false, barCodeScanner: Boolean = false) = withSettings(
        """{"KeyId": "showPopularListOnSearch", "DataType": "Boolean", "Value": $popularList}""",
        """{"KeyId": "intelligentSearch", "DataType": "Boolean", "Value": $intelligentSearch}""",
        """{"KeyId": "UseBarCodeScanner", "DataType": "Boolean", "Value": $barCodeScanner}""")

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned screen
     * has already begun its first requests.
     */
    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    private fun shownTexts(screen: SearchActivity, expected: String): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The idleUntil result is ignored; on a timeout the caller's assertEquals fails instead
        // and reports the texts that were actually shown.
        StoreDevice.idleUntil { expected in StoreDevice.texts(list) }
        return StoreDevice.texts(list)
    }

    private fun searchField(screen: SearchActivity): SearchView {
        // Drains the main looper so any pending menu work has run before the search item's action
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.searchMenuSearch).actionView as SearchView
    }

    @Test
    fun closingTheSearchEndsItsBackgroundThread() {
        // Counts live threads named SearchAdapter; destroying the screen must end exactly one of
        // them, e.g. 2 running before destroy must fall to 1.
        val searchThreads = { Thread.getAllStackTraces().keys.count { it.name == "SearchAdapter" && it.isAlive } }
        // Keeps the controller rather than the activity, so destroy() can be driven on it.
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val running = searchThreads()
        screen.destroy()
        assertTrue(StoreDevice.idleUntil { searchThreads() == running - 1 })
    }

    @Test
    fun popularSearchesShowAndTypingShowsTheMatchingProducts() {
        val screen = open()
        // The first row is the header string, followed by the four popular terms in the order the
        // server gives them.
        assertEquals(listOf(screen.getString(R.string.text_latest_searches), "cerveja", "vinho tinto", "água de coco", "suco de laranja"),
            shownTexts(screen, "cerveja"))

        // Passing false only fills the field; nothing is submitted, and auto-complete waits for
        // the pause below.
        searchField(screen).setQuery("cervej", false)
        // Auto-complete waits for typing to pause for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val texts = shownTexts(screen, "Cerveja IPA Garrafa 500 ml")

        // Only the first three rows are checked, so further auto-complete rows do not affect the
        // test.
        assertEquals(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml", "Cerveja IPA Garrafa 500 ml"), texts.take(3))
        // Takes the newest criteria request, in case earlier ones were sent while the screen
        // loaded.
        val sent = server.requests().last { it.path() == "/search/criteria" }.body()
        // Only Query, Size and IsAutoComplete are compared, so other fields the app adds to the
        // body do not fail the test.
        assertEquals(JsonParser.parseString("""{"Query":"cervej","Size":5,"IsAutoComplete":true}""").asJsonObject.entrySet(),
            JsonParser.parseString(sent).asJsonObject.entrySet().filter { it.key in setOf("Query", "Size", "IsAutoComplete") }.toSet())
    }

    @Test
    fun theSearchBoxHintsTheStoresPlaceholderOrElseTheAppsOwn() {
        // The first screen shows the placeholder from the store preference as served.
        assertEquals("Buscar bebidas", searchField(open()).queryHint)

        // After this setting is appended, the next screen falls back to the app's
        // search_hint_home.
        withSettings("""{"KeyId": "searchPlaceholderText", "DataType": "String", "Value": ""}""")
        val next = open()
        assertEquals(next.getString(R.string.search_hint_home), searchField(next).queryHint)
    }

    @Test
    fun aSubmittedTermIsRememberedAndListedWhenThereIsNoPopularList() {
        // The submit redirects to SEARCH_RESULT and keeps the term.
        searchField(open()).setQuery("vinho", true)

        // The setting changes only after the submit, so the remembered term must outlive the first
        // screen for the next one to list it.
        useConfig(popularList = false)
        val next = open()
        assertEquals(listOf(next.getString(R.string.search_popular_searches), "vinho"), shownTexts(next, "vinho"))
    }

    @Test
    fun intelligentSearchShowsTheFiveTopSearches() {
        useConfig(popularList = false, intelligentSearch = true)
        val screen = open()
        // The top searches have their own RecyclerView, separate from the recyclerView that
        // shownTexts reads.
        val top = screen.findViewById<RecyclerView>(R.id.mSearcherRecyclerView)
        StoreDevice.idleUntil { "suco" in StoreDevice.texts(top) }

        // A header, then exactly five terms in the server's order.
        assertEquals(listOf(screen.getString(R.string.popular_search), "cerveja", "refrigerante", "água mineral", "vinho", "suco"),
            StoreDevice.texts(top))
    }

    @Test
    fun whenPopularSearchesFailTheRememberedOnesShow() {
        val prefs = MibevelConfig.getInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
        // commit() writes synchronously, so the cached JSON array of terms is stored before the
        // screen reads it.
        prefs.edit().putString("cachedList", """["suco"]""").commit()
        // No server answers here.
        MibevelServiceConfig.url = "http://127.0.0.1:1"
        // Clears the SearchApi singleton so the next use cannot reuse an instance built with the
        // earlier url.
        ReflectionHelpers.setStaticField(app.api.SearchApi::class.java, "instance", null)

        val screen = open()

        // With popular searches failing, the header becomes search_popular_searches and the cached
        // term is listed under it.
        assertEquals(listOf(screen.getString(R.string.search_popular_searches), "suco"), shownTexts(screen, "suco"))
    }

    /** The search's barcode reader opened from its menu, handed [ean] as the ZBar scanner hands what it reads. */
    private fun scan(screen: SearchActivity, ean: String) {
        // Called only for its looper drain, so the toolbar menu is ready before the reader item is
        // triggered.
        searchField(screen)
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.searchMenuLeitor, 0)
        // The reader is started for a result; that start is also taken off the plain started
        // queue, so the later peekNextStartedActivity sees only the product screen.
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        // The scanner is built from the same intent, handed the EAN and its result fed back to the
        // search screen by hand, as the system would on finish.
        val scanner = Robolectric.buildActivity(MibevelBarCodeScanner::class.java, request.intent).setup().get()
        scanner.handleResult(Result().apply { contents = ean })
        shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun aScannedEanOfTheCatalogOpensItsProductAndAnUnknownOneSaysNoneIsFound() {
        useConfig(popularList = true, barCodeScanner = true)
        // Camera permission is granted so that opening the reader is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = open()

        scan(screen, "7890000000035")
        // Opening the product takes a server round trip, so the test waits until a start is
        // recorded.
        assertTrue(StoreDevice.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ProductActivity::class.java.name, opened.component?.className)
        // The product travels as a string extra that contains the product's name.
        assertTrue(opened.getStringExtra("Product")!!.contains("Cerveja IPA Garrafa 500 ml"))

        // An EAN the catalog does not hold must produce a MibevelDialog rather than a started
        // screen.
        scan(screen, "7890000009999")
        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
        // The message is found among all texts of the dialog's decor view.
        assertTrue(StoreDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Nenhum produto encontrado para este código"))
    }
}
