/*
 * Follows one product through the favorites flow: the heart on its screen adds it on the server,
 * the FAVORITES redirect opens the list that shows it, and the row's checkbox removes it again,
 * both on the server and in the list. setUp gives each test a new random session key and loads the
 * store before any screen opens.
 */
package br.com.mibevel.favorite.presentation

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.controller.FavoritesController
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.base.product.ProductActivityTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer
import java.util.UUID

/** Favourites: the heart of the product screen, and the FAVORITES screen the drawer opens. */
@RunWith(RobolectricTestRunner::class)
class FavoriteActivityTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
    }

    @After
    fun stop() = server.stop()

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun aProductFavouritedOnItsScreenIsListedAndUnfavouritingRemovesIt() {
        val name = "Água Mineral sem Gás 500 ml"
        val product = ProductActivityTest.openFromSearch("água", name)
        product.findViewById<CheckBox>(R.id.product_favorite).performClick()
        // The add is asynchronous; waiting for /favorites/add keeps the list from opening before
        // the server has the new favorite.
        StoreDevice.idleUntil { server.requests().any { it.path().startsWith("/favorites/add") } }

        // FavoritesController redirects from the product screen; null passes no redirect data.
        FavoritesController().redirect(product, null)
        val favorites = StoreDevice.follow(product, FavoriteActivity::class.java)!!
        val list = favorites.findViewById<RecyclerView>(R.id.mibevel_fragment_favorite_list)
        assertTrue(StoreDevice.idleUntil { rows(list).any { name in StoreDevice.texts(it) } })

        // The row is found by its text, so the check does not depend on where the product sits in
        // the list.
        rows(list).first { name in StoreDevice.texts(it) }.findViewById<CheckBox>(R.id.cb_favorite).performClick()
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path().startsWith("/favorites/remove") } })
        assertTrue(StoreDevice.idleUntil { rows(list).none { name in StoreDevice.texts(it) } })
    }
}
