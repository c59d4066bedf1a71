/*
 * Runs a real Service.get against a local StoreServer, with HomeServiceCallback wrapping
 * HomeCacheCallback, whose results reach a screen callback that records the home or the error. The
 * tests then check what Cache().getHome holds for each id.
 */
package app.home.cache

import android.provider.Settings
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class HomeCacheCallbackTest {

    private val server = StoreServer.start(0)
    private var home: Home? = null
    private var error: MibevelError? = null

    private val screen = object : JsonResponseCallback<Home>(Home::class.java) {
        override fun onSuccess(value: Home) { home = value }
        override fun onError(error: MibevelError) { this@HomeCacheCallbackTest.error = error }
    }

    @Before
    fun device() {
        StoreDevice.prepare(server)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun stop() = server.stop()

    private fun requestHome(id: String?) {
        // A null id requests the home with no id parameter.
        val url = "${MibevelServiceConfig.url}/storepreference/home${if (id == null) "" else "?id=$id"}"
        // screen is passed in both callback positions.
        Service.get(url, HomeServiceCallback(HomeCacheCallback(id, screen, screen)))
        // Fails the test when neither a home nor an error arrives within idleUntil's wait.
        assertTrue(StoreDevice.idleUntil { home != null || error != null })
    }

    @Test
    fun aLoadedHomeIsKeptUnderItsIdForTheProcess() {
        requestHome("2")

        assertEquals(2, home!!.elements.size)
        // assertSame shows that the cache returns the very instance handed to the screen.
        assertSame(home, Cache().getHome("2"))
        // An entry under "2" does not answer for the home without an id.
        assertNull(Cache().getHome(null))
    }

    @Test
    fun aFailedHomeReachesTheScreenAndIsNotCached() {
        requestHome("missing")

        assertNull(home)
        assertEquals(404, error!!.httpCode)
        // A failed request leaves nothing under its id.
        assertNull(Cache().getHome("missing"))
    }
}
