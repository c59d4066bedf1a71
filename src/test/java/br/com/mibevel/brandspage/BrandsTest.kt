/*
 * Opens the brand screens through RedirectHelper, as a redirect would, and follows the started
 * activity with StoreDevice.follow. The first test reads the alphabetical list, taps a brand, then
 * checks the products on its page and the requests that fetched them. The second test reads the
 * spotlight and checks the intents its taps start. rows forces a measure and layout to get row
 * views. names waits for the adapter to have items, so it must be called before rows on a list
 * that may still be loading.
 */
package br.com.mibevel.brandspage

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.brandspage.presentation.brandpage.BrandPageActivity
import br.com.mibevel.brandspage.presentation.brandspotlight.BrandSpotlightActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/**
 * The brand list (redirect 61) and the spotlight (redirect 60); a brand opens its page with its catalog
 * products. The brands' Retrofit client keeps the first service URL it sees, so these tests share one server.
 */
@RunWith(RobolectricTestRunner::class)
class BrandsTest {

    companion object {
        private val server = StoreServer.start(0)

        @JvmStatic
        @AfterClass
        fun stop() = server.stop()
    }

    private fun rows(list: RecyclerView): List<View> {
        // measure(0, 0) passes UNSPECIFIED specs, then layout gives a 600 by 5000 area, tall
        // enough for this data's rows to become children.
        list.measure(0, 0)
        list.layout(0, 0, 600, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(list: RecyclerView): List<String> {
        assertTrue(StoreDevice.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        return rows(list).map { it.findViewById<TextView>(R.id.item_text).text.toString() }
    }

    private fun <T : Activity> open(type: Int, screen: Class<T>): T {
        // Each test prepares the device again against the shared server.
        StoreDevice.prepare(server)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Redirect(type))
        return StoreDevice.follow(from, screen)!!
    }

    @Test
    fun aBrandOfTheListOpensItsPageWithItsProducts() {
        val brands = open(61, BrandListActivity::class.java)
        val list = brands.findViewById<RecyclerView>(R.id.brandlist_list)
        val names = names(list)
        // Sorted by initial under header rows; the inactive brand is left out.
        assertEquals(listOf("C", "Cola Sul", "Coqueiral", "F", "Fonte Clara", "G", "Guaraná da Mata", "L", "Lúpulo Norte",
            "P", "Pomar Vivo", "S", "Serra Alta", "V", "Vale do Sol"), names)

        // indexOf in names matches the index in rows because both come from the same laid-out
        // children.
        rows(list)[names.indexOf("Serra Alta")].performClick()
        val page = StoreDevice.follow(brands, BrandPageActivity::class.java)!!
        assertEquals(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml"),
            names(page.findViewById(R.id.brandspage_carousel_brands)))
        assertTrue(server.requests().any { it.path == "/brands/1" })
        // The brand page searches by the brand's name, percent-encoded in the query string.
        assertTrue(server.requests().any { it.path == "/brands/search" && it.query == "query=Serra%20Alta" })
    }

    @Test
    fun theSpotlightShowsItsBrandsAndLeadsToAllBrands() {
        val spotlight = open(60, BrandSpotlightActivity::class.java)
        val list = spotlight.findViewById<RecyclerView>(R.id.brandspotlight_list)
        assertEquals(listOf("Cola Sul", "Serra Alta"), names(list))

        // Only the constraint_info part of the row is tapped. The started intent must carry brand
        // id 3 as EXTRA_BRAND_ID.
        rows(list)[0].findViewById<View>(R.id.constraint_info).performClick()
        val brandPage = shadowOf(spotlight).nextStartedActivity
        assertEquals(BrandPageActivity::class.java.name, brandPage.component!!.className)
        assertEquals(3, brandPage.getIntExtra(BrandPageActivity.EXTRA_BRAND_ID, -1))
        // The see-all view leads to the full brand list.
        spotlight.findViewById<View>(R.id.brandspotlight_see_all).performClick()
        assertEquals(BrandListActivity::class.java.name, shadowOf(spotlight).nextStartedActivity.component!!.className)
    }
}
