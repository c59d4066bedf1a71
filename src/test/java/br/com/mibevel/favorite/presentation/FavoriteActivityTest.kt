package br.com.mibevel.favorite.presentation

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.controller.FavoritesController
import br.com.mibevel.base.controller.SearchResultController
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import cart.service.CartService
import com.google.gson.Gson
import mibevel.favorites.FavoritesService
import br.com.mibevel.base.product.ProductActivityTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer
import java.net.URL
import java.util.UUID

/** Favourites: the heart of the product screen, and the FAVORITES screen the drawer opens. */
@RunWith(RobolectricTestRunner::class)
class FavoriteActivityTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
    }

    @After
    fun stop() = server.stop()

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun aProductFavouritedOnItsScreenIsListedAndUnfavouritingRemovesIt() {
        val name = "Água Mineral sem Gás 500 ml"
        val product = ProductActivityTest.openFromSearch("água", name)
        product.findViewById<CheckBox>(R.id.product_favorite).performClick()
        StoreDevice.idleUntil { server.requests().any { it.path().startsWith("/favorites/add") } }

        FavoritesController().redirect(product, null)
        val favorites = StoreDevice.follow(product, FavoriteActivity::class.java)!!
        val list = favorites.findViewById<RecyclerView>(R.id.mibevel_fragment_favorite_list)
        assertTrue(StoreDevice.idleUntil { rows(list).any { name in StoreDevice.texts(it) } })

        rows(list).first { name in StoreDevice.texts(it) }.findViewById<CheckBox>(R.id.cb_favorite).performClick()
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path().startsWith("/favorites/remove") } })
        assertTrue(StoreDevice.idleUntil { rows(list).none { name in StoreDevice.texts(it) } })
    }
}
