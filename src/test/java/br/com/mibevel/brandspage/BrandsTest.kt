package br.com.mibevel.brandspage

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.brandspage.presentation.brandpage.BrandPageActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/**
 * The brand list (redirect 61) lists the store's active brands in sections, and a brand opens its page
 * with its catalog products. The brands' Retrofit client keeps the first service URL it sees, so this
 * is the one test that starts it.
 */
@RunWith(RobolectricTestRunner::class)
class BrandsTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 600, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aBrandOfTheListOpensItsPageWithItsProducts() {
        StoreDevice.prepare(server)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Redirect(61))
        val brands = StoreDevice.follow(from, BrandListActivity::class.java)!!
        val list = brands.findViewById<RecyclerView>(R.id.brandlist_list)
        assertTrue(StoreDevice.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })

        val names = rows(list).map { it.findViewById<TextView>(R.id.item_text).text.toString() }
        // Sorted by initial under header rows; the inactive brand is left out.
        assertEquals(listOf("C", "Cola Sul", "Coqueiral", "F", "Fonte Clara", "G", "Guaraná da Mata", "L", "Lúpulo Norte",
            "P", "Pomar Vivo", "S", "Serra Alta", "V", "Vale do Sol"), names)

        rows(list)[names.indexOf("Serra Alta")].performClick()
        val page = StoreDevice.follow(brands, BrandPageActivity::class.java)!!
        val carousel = page.findViewById<RecyclerView>(R.id.brandspage_carousel_brands)
        assertTrue(StoreDevice.idleUntil { (carousel.adapter?.itemCount ?: 0) > 0 })
        val products = rows(carousel).map { it.findViewById<TextView>(R.id.item_text).text.toString() }
        assertEquals(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml"), products)
        assertTrue(server.requests().any { it.path == "/brands/1" })
        assertTrue(server.requests().any { it.path == "/brands/search" && it.query == "query=Serra%20Alta" })
    }
}
