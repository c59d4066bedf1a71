/*
 * Drives CategoryActivity under Robolectric against a local StoreServer that serves the store
 * preference, theme and category tree. setUp points the device at the server, clears the cached
 * tree and installs a list-layout configuration and the served theme before any screen is built,
 * so every test starts from the same state. shownList waits until a RecyclerView has rows, and row
 * picks the laid-out child whose texts contain a name; the tests click that row and follow the
 * screen it starts. The tests cover drilling into subcategories, a leaf's redirect, reuse of the
 * kept tree, the grid layout and a tree request that fails.
 */
package br.com.mibevel.base

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import java.net.URL

/** The category tree screen against the store stand-in (stubs/data/categorytree.json). */
@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    /**
     * Each test gets its own server instance on a free port (0), and stop closes it after each
     * test.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        // The tree is kept for the process: each test starts without one.
        Cache().saveCategory(null)
        // Resets the configuration to the list layout, which undoes the grid entry an earlier test
        // may have added to the shared StoreConfig.
        useConfig(grid = false)
        // The theme comes from the server's /storepreference/theme answer and is set on the shared
        // StoreTheme singleton.
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
    }

    @After
    fun stop() = server.stop()

    /** The stand-in's store configuration, with the category grid switched on when [grid] is set. */
    private fun useConfig(grid: Boolean) {
        // The preference is read again from the server on every call, so a grid entry added by one
        // call does not carry over into the next.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        // Appends a Boolean hasGridCategoryLayout entry set to true; when grid is false the
        // Configuration array stays as served.
        if (grid) preference.getAsJsonArray("Configuration").add(JsonParser.parseString("""{"KeyId": "hasGridCategoryLayout", "DataType": "Boolean", "Value": true}"""))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
    }

    private fun shownList(screen: CategoryActivity, id: Int = R.id.rvCategoriesList): RecyclerView {
        val list = screen.findViewById<RecyclerView>(id)
        // The result of idleUntil is not checked here, so a list that never fills shows up as a
        // failure in the caller's assertions.
        StoreDevice.idleUntil { list.childCount > 0 }
        return list
    }

    /**
     * Only the children laid out at the moment are searched, and first throws
     * NoSuchElementException when none of them shows name.
     */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in StoreDevice.texts(it) }

    @Test
    fun categoryWithChildrenOpensItsSubcategoriesAndALeafFollowsItsRedirect() {
        val root = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        val top = shownList(root)
        assertEquals(listOf("Bebidas", "Mercearia", "Ofertas"), StoreDevice.texts(top))

        row(top, "Bebidas").performClick()
        // follow returns the CategoryActivity that the click started, and !! fails the test when
        // no such screen was started.
        val level = StoreDevice.follow(root, CategoryActivity::class.java)!!
        val sub = shownList(level)
        assertEquals(listOf("Cervejas", "Sucos", "Vinhos importados"), StoreDevice.texts(sub))

        row(sub, "Vinhos importados").performClick()
        // A leaf has no subcategories, so the click starts an ACTION_VIEW intent with the redirect
        // URL instead of another CategoryActivity level.
        val started = shadowOf(level).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://vinhos.store.example/importados", started.dataString)
    }

    @Test
    fun secondVisitShowsTheKeptTreeWithoutAskingAgain() {
        shownList(Robolectric.buildActivity(CategoryActivity::class.java).setup().get())
        val again = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()

        assertEquals(listOf("Bebidas", "Mercearia", "Ofertas"), StoreDevice.texts(shownList(again)))
        // Two screens were built but only one /storepreference/categorytree request was made, so
        // the second screen took the tree that the first one kept.
        assertEquals(1, server.requests().count { it.path == "/storepreference/categorytree" })
    }

    @Test
    fun gridLayoutShowsTopCategoriesAsCellsThatOpenTheirSubcategories() {
        useConfig(grid = true)
        val root = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        // In grid mode the top level is shown in rvCategoriesGrid, while the next level is read
        // from the default rvCategoriesList id.
        val grid = shownList(root, R.id.rvCategoriesGrid)
        assertEquals(listOf("Bebidas", "Mercearia", "Ofertas"), StoreDevice.texts(grid))

        row(grid, "Bebidas").performClick()
        val level = StoreDevice.follow(root, CategoryActivity::class.java)!!
        assertEquals(listOf("Cervejas", "Sucos", "Vinhos importados"), StoreDevice.texts(shownList(level)))
    }

    @Test
    fun treeThatCannotBeLoadedShowsTheErrorAndNoCategories() {
        // Pointing the service URL at /offline makes the tree request fail, and the only sign of
        // the failure the test checks is a toast.
        MibevelServiceConfig.url = server.url() + "/offline"
        val root = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()

        // The test waits for any toast and then checks that its text is non-empty, without fixing
        // the exact message.
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        assertEquals(0, root.findViewById<RecyclerView>(R.id.rvCategoriesList).childCount)
    }
}
