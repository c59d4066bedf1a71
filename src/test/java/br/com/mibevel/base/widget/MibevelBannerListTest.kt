/*
 * Checks the home's two banner widgets against the banners that StoreServer returns: the paging
 * carousel and the asymmetric row. Each test first calls homeBanners, which prepares the device
 * against the server, sets a device id and loads the store theme into the StoreTheme singleton
 * before it reads the home, so the theme is set before any widget is built. Each widget gets a
 * callback that stores tapped redirects in the redirects list. The carousel test then polls the
 * server's recorded requests for the click event.
 */
package br.com.mibevel.base.widget

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.util.JsonResponseCallback
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.BannerList
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class MibevelBannerListTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, which stop
     * closes afterwards.
     */
    private val server = StoreServer.start(0)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val redirects = ArrayList<Redirect>()

    @After
    fun stop() = server.stop()

    /**
     * Sends a GET to the configured service URL plus path, then idles the device until the
     * callback stores a value. An error callback throws and fails the test. result!! is reached
     * only after assertTrue has accepted the outcome of the idle wait.
     */
    private fun <T> fetch(path: String, type: Class<T>): T {
        var result: T? = null
        Service.get("${MibevelServiceConfig.url}$path", ServiceCallback.create(object : JsonResponseCallback<T>(type) {
            override fun onSuccess(value: T) { result = value }
            override fun onError(error: MibevelError) = throw AssertionError(error.message)
        }))
        assertTrue(StoreDevice.idleUntil { result != null })
        return result!!
    }

    /** The banner list of the stand-in's main home, as the home screen receives it (store theme loaded). */
    private fun homeBanners(): BannerList {
        StoreDevice.prepare(server)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        StoreTheme.getInstance().mibevelTheme = fetch("/storepreference/theme", MibevelTheme::class.java)
        // first throws if the home has no element of type 0, which fails the test before any
        // widget is built.
        return fetch("/storepreference/home", Home::class.java).elements.first { it.type == 0 }.bannerList
    }

    @Test
    fun carouselPagesTheBannersAndATapHandsOnItsRedirect() {
        val carousel = MibevelBannerList(activity, homeBanners()) { redirects.add(it) }
        activity.setContentView(carousel)

        val pager = carousel.findViewById<ViewPager>(R.id.mibevelBannerListPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.VISIBLE, carousel.findViewById<View>(R.id.mibevelBannerPagerIndicator).visibility)

        // getChildAt(0) returns null until the pager has a child view, so the test waits for one
        // before tapping.
        assertTrue(StoreDevice.idleUntil { pager.childCount > 0 })
        pager.getChildAt(0).findViewById<ImageView>(R.id.mibevel_banner_image).performClick()
        // Each page hands on its own banner's redirect, tagged as coming from a banner.
        val redirect = redirects.single()
        // The test does not fix which banner child 0 shows, so the banner id is looked up from the
        // redirect's title. getValue throws on a title that is not in the map.
        val bannerId = mapOf("Cervejas" to "b1", "Sucos" to "b2", "Semana das águas" to "b3").getValue(redirect.title)
        assertEquals(SearchCriteria.SearchOriginType.Banner, redirect.searchCriteria.searchOrigin)
        // The click is also recorded with the store as an event on that banner.
        assertTrue(StoreDevice.idleUntil {
            // Scans the server's request log for a setevent call whose body contains that banner's
            // id.
            server.requests().any { it.path() == "/storepreference/setevent" && it.body().contains(bannerId) }
        })
    }

    @Test
    fun asymmetricRowNeedsExactlyTwoBanners() {
        // Index 0 and the same three-banner list the carousel pages through; with three banners,
        // the row must end up GONE.
        val row = MibevelBannerAsymmetric(activity, homeBanners(), 0) { redirects.add(it) }

        assertEquals(View.GONE, row.visibility)
    }
}
