/*
 * Checks the store locator's list under Robolectric. setUp sets a device id and a theme from
 * stubs/data/theme.json, starts a StoreServer, and points both MibevelServiceConfig and
 * StoreListLoader at it. waitFor polls while idling the main looper, because the list arrives from
 * a background request. One test sorts the stores by distance from a set location. The other stops
 * the server first and expects an error toast and a finished screen.
 */
package br.com.mibevel.base

import android.location.Location
import android.os.Looper
import android.provider.Settings
import app.store.StoreListLoader
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.base.MyLocation
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowToast
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoresActivityTest {

    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(File("stubs/data/theme.json").readText(), MibevelTheme::class.java)
        server = StoreServer.start(0)
        MibevelServiceConfig.url = server.url()
        // StoreListLoader keeps the URL of its first use: read this test's server again.
        StoreListLoader::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }.set(null, server.url())
    }

    @After
    fun tearDown() {
        // The location is global state, so clearing it keeps the next test from sorting by this
        // one.
        MyLocation.setLocation(null)
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Allows 10 seconds. Each round sleeps 20 ms to let background threads work, then runs the
        // main looper's pending tasks so their results land. Past the deadline, check throws
        // IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theStoresAreSortedNearestFirst() {
        // The user is in Campinas. The screen is only created: once resumed it would show the map,
        // which needs the Google Play services version in the merged manifest.
        MyLocation.setLocation(Location("test").apply { latitude = -22.90; longitude = -47.06 })
        val activity = Robolectric.buildActivity(StoresActivity::class.java).create().get()
        // storeLocations is private. It is read again on every call, so the wait sees the list
        // once it is filled or replaced.
        val field = StoresActivity::class.java.getDeclaredField("storeLocations").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        fun stores() = field.get(activity) as List<StoreLocation>
        waitFor { stores().isNotEmpty() }

        assertEquals(listOf("Mibevel Campinas", "Mibevel Paulista", "Mibevel Santo Amaro", "Mibevel Copacabana"), stores().map { it.name })
    }

    @Test
    fun withTheServerDownTheScreenSaysSoAndCloses() {
        // With the server stopped before the screen starts, its store request cannot succeed.
        server.stop()
        val activity = Robolectric.buildActivity(StoresActivity::class.java).setup().get()
        waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.error_key_not_confired), ShadowToast.getTextOfLatestToast())
    }
}
