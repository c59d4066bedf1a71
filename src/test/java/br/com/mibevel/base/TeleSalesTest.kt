/*
 * Runs the tele-sales agent through login and then seller selection against a StoreServer started
 * for each test. logIn builds TeleSalesLogin, fills its two fields and submits them.
 * storedCredentials reads back the JSON that the app keeps in its shared preferences, which shows
 * what each step saved. The tests check the full two-step path, a refused password and empty
 * fields through saved credentials, toasts, finishing screens and the auth request paths the
 * server recorded.
 */
package br.com.mibevel.base

import android.widget.EditText
import br.com.mibevel.provider.model.TeleSalesCredentials
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer

/** The tele-sales agent's two steps (TeleSalesLogin, then TeleSalesSellerSelect) against the agents of stubs/data/telesales.json. */
@RunWith(RobolectricTestRunner::class)
class TeleSalesTest {

    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        server = StoreServer.start(0)
        StoreDevice.prepare(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun storedCredentials(): TeleSalesCredentials? {
        val prefs = MibevelConfig.getInstance().getSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
        // With no stored string, getString returns null and Gson's fromJson gives null, so
        // "nothing saved" reads as null.
        return Gson().fromJson(prefs.getString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, null), TeleSalesCredentials::class.java)
    }

    private fun logIn(email: String, password: String): TeleSalesLogin {
        val login = Robolectric.buildActivity(TeleSalesLogin::class.java).setup().get()
        login.findViewById<EditText>(R.id.editTextLogin).setText(email)
        login.findViewById<EditText>(R.id.editTextPassword).setText(password)
        login.findViewById<android.view.View>(R.id.btAccessTelesales).performClick()
        return login
    }

    @Test
    fun theAgentLogsInPicksASellerAndReachesHome() {
        val login = logIn("agente@mibevel.example", "vendas123")
        // After a successful login the screen finishes and the agent's email is already saved.
        assertTrue(StoreDevice.idleUntil { login.isFinishing })
        assertEquals("agente@mibevel.example", storedCredentials()!!.email)

        val select = StoreDevice.follow(login, TeleSalesSellerSelect::class.java)!!
        select.findViewById<EditText>(R.id.seller_field).setText("vendedor@mibevel.example")
        select.findViewById<android.view.View>(R.id.btAccessTelesales).performClick()
        assertTrue(StoreDevice.idleUntil { select.isFinishing })

        // The seller picked in the second step is saved in the utm field of the same credentials.
        assertEquals("vendedor@mibevel.example", storedCredentials()!!.utm)
        assertEquals(HomeActivity::class.java.name, shadowOf(select).peekNextStartedActivity().component!!.className)
        // Exactly these two auth calls, in this order and none repeated.
        assertEquals(listOf("/auth/telesales/login", "/auth/telesales/seller"),
            server.requests().map { it.path() }.filter { it.startsWith("/auth/telesales") })
    }

    @Test
    fun aWrongPasswordKeepsTheLoginOpenAndStoresNothing() {
        val login = logIn("agente@mibevel.example", "errada")
        // Waits for any toast, then checks that it holds the error text.
        assertTrue(StoreDevice.idleUntil { ShadowToast.getLatestToast() != null })

        assertFalse(login.isFinishing)
        assertNull(storedCredentials())
        // The server's refusal reaches the screen as an unspecified error (code -1).
        assertEquals(login.getString(R.string.unspecified_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFieldsAreMarkedAndNotSent() {
        // With both fields empty, each gets an error and no auth request goes out. This is checked
        // at once, without idling.
        val login = logIn("", "")

        assertNotNull(login.findViewById<EditText>(R.id.editTextLogin).error)
        assertNotNull(login.findViewById<EditText>(R.id.editTextPassword).error)
        assertTrue(server.requests().none { it.path().startsWith("/auth/telesales") })
    }
}
