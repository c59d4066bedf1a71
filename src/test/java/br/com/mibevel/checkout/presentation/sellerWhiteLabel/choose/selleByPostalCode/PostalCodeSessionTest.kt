/*
 * Sends DELETE to /sessions/location through Service, with a PostalCodeResetCallback wrapping a
 * PostalCodeResetPresenter, then checks the saved postal code. When the server answers, the
 * presenter shows the empty list and the postal code is forgotten. When the server is down, an
 * error reaches the view and the code stays. A recording Screen implements both view interfaces,
 * and waitFor pumps the main looper until a callback lands.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

import android.os.Looper
import android.provider.Settings
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.base.ClientUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer

/** PostalCodeResetDialog's request, as the dialog sends it, and its callback. */
@RunWith(RobolectricTestRunner::class)
class PostalCodeSessionTest {

    /**
     * Each flag is set by its callback. Both error callbacks write the same field, so tests only
     * see that some error arrived.
     */
    private class Screen : SellerByPostalCodeNavView, SellerByPostalCodeView {
        var sellersShown = false
        var emptyListShown = false
        var error: MibevelError? = null
        override fun showSellers() { sellersShown = true }
        override fun showEmptyList() { emptyListShown = true }
        override fun showError(error: MibevelError) { this.error = error }
        override fun showPostalCodeError(error: MibevelError) { this.error = error }
        override fun showLoadingDialog(message: String?) {}
        override fun dismissLoadingDialog() {}
    }

    private lateinit var server: StoreServer
    private val screen = Screen()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        val context = RuntimeEnvironment.getApplication()
        // Gives Settings.Secure a fixed ANDROID_ID for any code that reads it during the test.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        server = StoreServer.start(0)
        MibevelServiceConfig.url = server.url()
        // A fixed session key, so every test sends the same one.
        MibevelServiceConfig.sessionKey = "session-1"
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls every 20 ms, idling the main looper so the callback can run, and fails after 10 s.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The URL is built from MibevelServiceConfig.url, so reset() only works after setUp has
     * pointed that URL at the server.
     */
    private fun reset() =
        Service.delete(MibevelServiceConfig.url + "/sessions/location", PostalCodeResetCallback(PostalCodeResetPresenter(screen)))

    @Test
    fun theResetForgetsThePostalCodeOnceTheServerClearedTheSession() {
        ClientUtils.savePostalCode("01310-100")
        reset()
        // Waiting for either outcome makes a failed reset show up as a failed assertion instead of
        // a timeout.
        waitFor { screen.emptyListShown || screen.error != null }

        assertTrue(screen.emptyListShown)
        assertFalse(ClientUtils.hasPostalCode())
        // Confirms the request went out with the DELETE method.
        assertEquals("DELETE", server.requests().last().method())
    }

    @Test
    fun withTheServerDownTheResetKeepsThePostalCode() {
        ClientUtils.savePostalCode("01310-100")
        // The server is stopped before the request is sent, so the call fails to connect. tearDown
        // then stops it a second time.
        server.stop()
        reset()
        waitFor { screen.error != null }

        assertFalse(screen.emptyListShown)
        // The saved code is unchanged, hyphen included.
        assertEquals("01310-100", ClientUtils.postalCode)
    }
}
