package br.com.mibevel.base.widget

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import app.util.JsonResponseCallback
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class MibevelProductShelvesTest {

    private val server = StoreServer.start(0)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var home: Home

    private fun <T> fetch(path: String, type: Class<T>): T {
        var result: T? = null
        Service.get("${MibevelServiceConfig.url}$path", ServiceCallback.create(object : JsonResponseCallback<T>(type) {
            override fun onSuccess(value: T) { result = value }
            override fun onError(error: MibevelError) = throw AssertionError(error.message)
        }))
        assertTrue(StoreDevice.idleUntil { result != null })
        return result!!
    }

    private fun grid() = FastGridProductImplement(activity, ProductCartPresenter(activity), CartResultHandler(activity, ProductCartPresenter(activity)))

    private fun shown(shelf: View): List<String> =
        (shelf.findViewById<RecyclerView>(R.id.product_list) ?: shelf.findViewById(R.id.vertical_product_list))
            .let { (it.adapter as GridProductAdapter).currentList.map { p -> p.name } }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreTheme.getInstance().mibevelTheme = fetch("/storepreference/theme", MibevelTheme::class.java)
        home = fetch("/storepreference/home", Home::class.java)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun carouselShowsTheOffersOfItsCriteriaBestSellingFirst() {
        val shelf = MibevelHorizontalProductList(activity, grid(), home.elements.first { it.type == 2 }.horizontalProductList)

        assertTrue(StoreDevice.idleUntil { shelf.findViewById<RecyclerView>(R.id.product_list).adapter != null })
        // Collection 137, ordered by sales: the stand-in's six offers.
        assertEquals(listOf("Refrigerante Cola Garrafa 2 L", "Cerveja Pilsen Lata 350 ml", "Suco de Laranja Integral 1 L",
            "Água Mineral com Gás 500 ml", "Cerveja IPA Garrafa 500 ml", "Vinho Tinto Cabernet Sauvignon 750 ml"), shown(shelf))
        assertEquals(View.GONE, shelf.findViewById<View>(R.id.loader).visibility)
    }

    @Test
    fun twoColumnListShowsAnEvenNumberOfProducts() {
        val shelf = MibevelVerticalProductList(activity, grid(), home.elements.first { it.type == 3 }.verticalProductList)

        assertTrue(StoreDevice.idleUntil { shelf.findViewById<RecyclerView>(R.id.vertical_product_list).adapter != null })
        // Three beers match; the two-column grid drops the last one.
        assertEquals(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml"), shown(shelf))
    }

    @Test
    fun carouselHidesItselfWhenTheSearchFails() {
        val offers = home.elements.first { it.type == 2 }.horizontalProductList.apply { id = 99 }
        server.stop()

        val shelf = MibevelHorizontalProductList(activity, grid(), offers)

        assertTrue(StoreDevice.idleUntil { shelf.visibility == View.GONE })
    }
}
