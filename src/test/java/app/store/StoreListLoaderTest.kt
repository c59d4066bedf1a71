/*
 * Checks StoreListLoader.fetchStores against a local server. The first fetch returns the store
 * list, sends an empty if-modified-since header and saves a timestamp in shared preferences. A
 * fetch with the server stopped reports error code -2. The loader answers through a
 * StoresCallback, so fetch keeps idling the main looper until Result holds a list or an error.
 */
package app.store

import android.content.Context
import android.os.Looper
import android.provider.Settings
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.service.singleton.MibevelServiceConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class StoreListLoaderTest {

    private lateinit var server: StoreServer
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Records whichever callback arrives, and fetch treats either field turning non-null as the
     * end.
     */
    private class Result : StoresCallback {
        var stores: List<StoreLocation>? = null
        var error: MibevelError? = null
        override fun returnSuccess(stores: List<StoreLocation>) {
            this.stores = stores
        }

        override fun returnError(error: MibevelError) {
            this.error = error
        }
    }

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        server = StoreServer.start(0)
        MibevelServiceConfig.url = server.url()
        // StoreListLoader keeps the URL of its first use: read this test's server again.
        StoreListLoader::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }.set(null, server.url())
    }

    @After
    fun tearDown() = server.stop()

    private fun fetch(): Result {
        val result = Result()
        StoreListLoader.fetchStores(context, result)
        // After ten seconds check throws an IllegalStateException and the test fails.
        val end = System.currentTimeMillis() + 10_000
        while (result.stores == null && result.error == null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            // The sleep gives background work time, and idle then runs whatever was posted to the
            // main looper, where the result may arrive.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun theFirstListIsStampedAndAServerDownIsAnError() {
        val first = fetch()

        assertEquals(listOf("Mibevel Paulista", "Mibevel Santo Amaro", "Mibevel Campinas", "Mibevel Copacabana"), first.stores!!.map { it.name })
        // An empty header means no earlier stamp was sent, as on a first fetch.
        assertEquals("", server.requests().last().header("if-modified-since"))
        val stamp = context.getSharedPreferences("MibevelPrefs", Context.MODE_PRIVATE).getString("/storepreference/stores", "")!!
        // The stamp must be a four-digit year, then month and day, then hours, minutes and
        // seconds, each in two digits.
        assertTrue(stamp, stamp.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))

        server.stop()
        // With the server stopped, the same fetch ends in error code -2.
        assertEquals(-2, fetch().error!!.code)
    }
}
