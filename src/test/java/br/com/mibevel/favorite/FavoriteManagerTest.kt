/*
 * Exercises FavoriteManager and FavoriteCheckBoxHelper against a StoreServer: a refresh that loads
 * the server's favorites into Cache, an add that reaches the server, and adds that the server
 * rejects or cannot answer, which end with the CheckBox unchecked and a toast. setUp fixes the
 * device id, the theme and the service URL, and clears FavoritesService's cached instance so it
 * uses this test's server. Answers are delivered on the main looper, so waitFor idles it between
 * short sleeps, while a Recorder on the default EventBus collects the FavoriteEvents the manager
 * posts.
 */
package br.com.mibevel.favorite

import android.os.Looper
import android.provider.Settings
import android.widget.CheckBox
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreTheme
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import mibevel.favorites.FavoritesService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class FavoriteManagerTest {

    /**
     * Registered with EventBus in setUp and unregistered in tearDown; on runs for each
     * FavoriteEvent posted while it is registered.
     */
    class Recorder {
        val events = mutableListOf<FavoriteManager.FavoriteEvent>()

        @Subscribe
        fun on(event: FavoriteManager.FavoriteEvent) {
            events.add(event)
        }
    }

    private lateinit var server: StoreServer
    private val recorder = Recorder()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // A fixed ANDROID_ID, so anything keyed by the device id sees the same value on every run.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(File("stubs/data/theme.json").readText(), MibevelTheme::class.java)
        server = StoreServer.start(0)
        MibevelServiceConfig.url = server.url()
        // FavoritesService keeps the URL of its first use: start each test with this test's server.
        FavoritesService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        EventBus.getDefault().register(recorder)
    }

    @After
    fun tearDown() {
        // Deliver the answers still on their way (FavoriteManager drops a refresh while one is pending).
        repeat(25) {
            // 25 rounds of 20 ms give answers still in flight about half a second to arrive before
            // the server stops.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        EventBus.getDefault().unregister(recorder)
        server.stop()
    }

    /** The catalog's product of that id; an id not in the catalog gets product 1's other fields. */
    private fun product(id: String): Product {
        val products = JsonParser.parseString(File("stubs/data/catalog.json").readText()).asJsonObject.getAsJsonArray("Products")
        // An unknown id such as 999 falls back to products[0], and apply then stamps the requested
        // id on it.
        val json = products.firstOrNull { it.asJsonObject["RealId"].asString == id } ?: products[0]
        return Gson().fromJson(json, Product::class.java).apply { this.id = id; realId = id }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Ten seconds from now; past that, check fails with the method and path of every request
        // the server received, showing how far the exchange got.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; server saw " + server.requests().map { it.method() + " " + it.path() } }
            Thread.sleep(20)
            // Idling the main looper runs the callbacks posted to the main thread; without it
            // condition would not change.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun refreshKeepsTheServerFavoritesAndAnAddReachesTheServer() {
        FavoriteManager.refreshFavorites(context)
        // refreshFavorites reports through an UPDATE event rather than a return value, so the test
        // waits on the recorder.
        waitFor { recorder.events.any { it.type == FavoriteManager.FavoriteEvent.Type.UPDATE } }

        // The server's list holds products 3 and 7, in that order.
        assertEquals(listOf("3", "7"), Cache().favorites!!.favorites!!.map { it.realProductId })
        assertTrue(FavoriteManager.isFavorite(context, product("7")))
        assertFalse(FavoriteManager.isFavorite(context, product("1")))

        // toggleFavorite with true adds product 1; isFavorite is checked once the server has seen
        // /favorites/add.
        FavoriteCheckBoxHelper.toggleFavorite(context, CheckBox(context), product("1"), true)
        waitFor { server.requests().any { it.path() == "/favorites/add" } }
        assertTrue(FavoriteManager.isFavorite(context, product("1")))
    }

    @Test
    fun aRejectedAddIsUndone() {
        val box = CheckBox(context)
        // setFavoriteChecked starts the box unchecked; checking it afterwards drives the add as a
        // tap would.
        FavoriteCheckBoxHelper.setFavoriteChecked(context, box, product("999"), false)
        box.isChecked = true
        // The toast marks that the refused add has been handled; its text is the server's message
        // for product 999.
        waitFor { ShadowToast.getLatestToast() != null }

        assertFalse(box.isChecked)
        assertFalse(FavoriteManager.isFavorite(context, product("999")))
        assertEquals("No product 999", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withTheServerDownAnAddIsUndone() {
        // With the server stopped the add cannot connect; the toast then shows the try-again
        // string formatted with the product's name.
        server.stop()
        val box = CheckBox(context)
        FavoriteCheckBoxHelper.toggleFavorite(context, box, product("2"), true)
        waitFor { ShadowToast.getLatestToast() != null }

        assertFalse(box.isChecked)
        assertFalse(FavoriteManager.isFavorite(context, product("2")))
        assertEquals(context.getString(R.string.mbfq_try_again_favorite_error, product("2").name), ShadowToast.getTextOfLatestToast())
    }
}
