/*
 * Runs SellerWhiteLabelByPostalCodeActivity under Robolectric against a local StoreServer, typing
 * a postal code and pressing consult as a person would. The tests then check the server's request
 * log, the postal code stored by ClientUtils, the latest toast and the next started activity. A
 * served code is sent by PATCH as digits only, stored, and leads to HomeActivity. An unserved code
 * shows a toast and stays on the screen. An empty or short code gets a field error and sends
 * nothing.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

import android.view.View
import android.widget.EditText
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.checkout.R
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import java.util.UUID

/** The postal code entry of SellerWhiteLabelByPostalCodeActivity, as a person fills it in. */
@RunWith(RobolectricTestRunner::class)
class SellerWhiteLabelByPostalCodeActivityTest {

    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        // The server is started first because prepare and loadStore both take it.
        server = StoreServer.start(0)
        StoreDevice.prepare(server)
        // The session key is set before the store is loaded.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns right after the click. Callers wait with idleUntil for whatever the click causes.
     */
    private fun enter(postalCode: String): SellerWhiteLabelByPostalCodeActivity {
        // The start opens the screen with a plain intent when the store asks for a postal code.
        val screen = Robolectric.buildActivity(SellerWhiteLabelByPostalCodeActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.select_postal_code_input).setText(postalCode)
        screen.findViewById<View>(R.id.select_postal_code_button_consult).performClick()
        return screen
    }

    @Test
    fun aServedPostalCodeIsSentByPatchStoredAndTheAppGoesOnToHome() {
        val screen = enter("01310-100")
        // Waits until the postal code is stored, which happens only after the server answers.
        StoreDevice.idleUntil { ClientUtils.hasPostalCode() }

        // single() fails if there is no location request or more than one.
        val sent = server.requests().single { it.path.startsWith("/sessions/location") }
        // The hyphen is stripped: "01310-100" becomes the last path segment "01310100".
        assertEquals("PATCH /sessions/location/01310100", sent.method + " " + sent.path)
        assertEquals("01310100", ClientUtils.postalCode)
        // nextStartedActivity removes the intent from the queue, so it can be read only once.
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPostalCodeNoStoreServesShowsTheMessageAndStays() {
        val screen = enter("99999-999")
        StoreDevice.idleUntil { ShadowToast.getLatestToast() != null }

        // The toast quotes the code as digits only: "99999-999" shows as 99999999.
        assertEquals("No store delivers to 99999999", ShadowToast.getTextOfLatestToast())
        assertFalse(ClientUtils.hasPostalCode())
        // Null means no activity was started.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun anEmptyOrIncompletePostalCodeIsMarkedAndNeitherSentNorStored() {
        val screen = Robolectric.buildActivity(SellerWhiteLabelByPostalCodeActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.select_postal_code_input)
        val consult = screen.findViewById<View>(R.id.select_postal_code_button_consult)

        consult.performClick()
        // An empty field is refused before any length check.
        assertEquals("Este campo não pode ficar vazio", field.error?.toString())

        field.setText("0131")
        consult.performClick()
        // Four digits are refused as an invalid CEP.
        assertEquals("CEP inválido", field.error?.toString())

        // The condition never holds, so the looper is pumped for the whole 300 ms. Any request
        // would have reached the server by the checks below.
        StoreDevice.idleUntil(300) { false }
        assertFalse(server.requests().any { it.path.startsWith("/sessions/location") })
        assertFalse(ClientUtils.hasPostalCode())
    }
}
