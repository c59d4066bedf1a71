/*
 * Runs LoginActivity's sign-in paths against a local StoreServer: password login, a refused
 * password, empty fields, a blocked client unblocked by PIN, password recovery, and Google and
 * Facebook sign-in through the shadows named in @Config. The tests read the clients, the mailed
 * PINs and the received request bodies back from the server. setUp gives the device a fixed
 * Android id and a random session key and loads the store before each test, and tearDown nulls the
 * cached instances of three services. When login starts a second screen, the test takes the intent
 * from the login's shadow, builds that screen from it, and plays its result back with
 * receiveResult. Outcomes are checked through ClientUtils, the screens' finishing state and what
 * the server received.
 */
package br.com.mibevel.base

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import br.com.mibevel.client.presentation.block.BlockedClientActivity
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.FacebookSignInStandIn
import stubs.GoogleSignInStandIn
import stubs.StoreServer
import app.device.DeviceService
import cart.service.CartService
import com.google.gson.Gson
import com.google.gson.JsonParser
import mibevel.client.api.ClientService
import java.net.URL
import java.util.UUID

/**
 * The logins of LoginActivity against the store stand-in (clients of stubs/data/clients.json): e-mail and password,
 * a blocked client, password recovery, Google (GoogleSignInStandIn) and Facebook (FacebookSignInStandIn).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GoogleSignInStandIn::class, FacebookSignInStandIn::class])
class LoginActivityTest {

    companion object {
        // The services keep the URL they first see, so every test talks to the same server.
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        // Gives the device the same fixed ANDROID_ID in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-login")
        // A fresh session key for each test keeps each test's cart apart from the others on the
        // shared server.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // What the start screen downloads before it opens the login.
        StoreDevice.loadStore(server)
    }

    @After
    fun tearDown() {
        // The services keep the URL they are first made with; later test classes use servers of their own.
        listOf(ClientService::class.java, CartService::class.java, DeviceService::class.java).forEach {
            // setStaticField replaces each class's static instance with null, and the call throws
            // if a class has no field with that exact name.
            ReflectionHelpers.setStaticField(it, "instance", null)
        }
    }

    /**
     * Every call builds a new login screen. The click only starts the login, so callers must wait
     * for its outcome themselves.
     */
    private fun typeAndEnter(email: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.email_field).setText(email)
        screen.findViewById<EditText>(R.id.password_field).setText(password)
        screen.findViewById<View>(R.id.login_button).performClick()
        return screen
    }

    /**
     * Counts every /auth/login request the shared server has seen, across all tests, so callers
     * compare the count before and after an action.
     */
    private fun loginCalls() = server.requests().count { it.path == "/auth/login" }

    /** The message of the error dialog the screen shows, once it shows one. */
    private fun errorShown(): String {
        // Fails the test when no MibevelDialog comes up; the message is read through the utils
        // module's modalMessage id.
        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
        return ShadowDialog.getLatestDialog().findViewById<TextView>(br.com.mibevel.utils.R.id.modalMessage)!!.text.toString()
    }

    @Test
    fun rightPasswordStoresTheClientJoinsTheCartAndCloses() {
        val screen = typeAndEnter("maria.souza@example.com", "Senha123")

        assertTrue(StoreDevice.idleUntil { screen.isFinishing })
        // RESULT_OK is the result code the screen set before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Maria", ClientUtils.get()?.firstName)
        // The last /cart/client/add body must contain the client's token, which shows the login
        // joined the cart to that client.
        val joined = server.requests().last { it.path == "/cart/client/add" }
        assertTrue(joined.body.contains("5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001"))
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndStays() {
        val screen = typeAndEnter("maria.souza@example.com", "senha-errada")

        assertEquals("E-mail ou senha inválidos.", errorShown())
        assertFalse(screen.isFinishing)
        // get returns null because no client was stored after the refusal.
        assertNull(ClientUtils.get())
    }

    @Test
    fun emptyFieldsGoToTheServerAsTheFirstCommitSendsThemAndItsRefusalIsShown() {
        val before = loginCalls()
        val screen = typeAndEnter("", "")

        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(br.com.mibevel.utils.R.id.modalMessage)!!
        assertEquals("Informe o e-mail e a senha.", message.text.toString())
        // Even with empty fields exactly one login request is made, and the refusal text shown is
        // the one the server sent.
        assertEquals(before + 1, loginCalls())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aBlockedClientOpensTheBlockedScreenWhereOnlyTheMailedPinUnblocksIt() {
        val login = typeAndEnter("ana.costa@example.com", "AnaCosta9")
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivityForResult can
        // still take it on the next line.
        assertTrue(StoreDevice.idleUntil { shadowOf(login).peekNextStartedActivity() != null })
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(BlockedClientActivity::class.java.name, request.intent.component?.className)
        val blocked = Robolectric.buildActivity(BlockedClientActivity::class.java, request.intent).setup().get()
        // The server records each PIN it mails; waiting for one shows that the blocked screen
        // asked for it.
        assertTrue(StoreDevice.idleUntil { server.pinSentTo("ana.costa@example.com") != null })
        val pin = server.pinSentTo("ana.costa@example.com")!!

        fun unlock(code: String) {
            blocked.findViewById<EditText>(R.id.blocked_client_code_input).setText(code)
            blocked.findViewById<View>(R.id.blocked_client_unlock_button).performClick()
        }
        // The first code must differ from the mailed PIN: 111111 if the PIN happens to be 000000,
        // and 000000 otherwise.
        unlock(if (pin == "000000") "111111" else "000000")
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() == "Código inválido." })
        assertFalse(blocked.isFinishing)
        unlock(pin)
        assertTrue(StoreDevice.idleUntil { blocked.isFinishing })
        // The blocked screen's result code and intent are handed to the login, which must then be
        // finishing with the client stored.
        shadowOf(login).receiveResult(request.intent, shadowOf(blocked).resultCode, shadowOf(blocked).resultIntent)

        assertTrue(login.isFinishing)
        assertEquals("Ana", ClientUtils.get()?.firstName)
    }

    @Test
    fun aRecoveredPasswordLogsInAndTheOldOneIsRefused() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.forgot_password_button).performClick()
        // The forgot-password tap starts recovery for a result, and its intent is used to build
        // the recovery screen.
        val request = shadowOf(login).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(RecoveryPasswordActivity::class.java, request.intent).setup().get()
        screen.findViewById<EditText>(R.id.et_email).setText("paulo.ramos@example.com")
        screen.findViewById<View>(R.id.keyboard_subscribe).performClick()
        assertTrue(StoreDevice.idleUntil { server.pinSentTo("paulo.ramos@example.com") != null })
        screen.findViewById<EditText>(R.id.et_pin).setText(server.pinSentTo("paulo.ramos@example.com"))
        screen.findViewById<EditText>(R.id.et_password).setText("Ramos2026")
        screen.findViewById<EditText>(R.id.et_confirm_password).setText("Ramos2026")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(StoreDevice.idleUntil { screen.isFinishing })
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(StoreDevice.idleUntil { login.isFinishing })
        // Logging out removes the stored client, so the logins that follow start signed out.
        ClientUtils.logout()

        // The old password must now be refused.
        typeAndEnter("paulo.ramos@example.com", "Paulo2024")
        assertEquals("E-mail ou senha inválidos.", errorShown())
        // Each time idleUntil checks its condition, a new screen is built and the new password
        // submitted, until one of those screens is finishing.
        assertTrue(StoreDevice.idleUntil { typeAndEnter("paulo.ramos@example.com", "Ramos2026").isFinishing })
        assertEquals("Paulo", ClientUtils.get()?.firstName)
    }

    /** Taps "Entrar com Google" and has Google's sign-in screen answer with the account of [email]. */
    private fun signInWithGoogle(googleId: String, email: String, givenName: String, familyName: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.google_button).performClick()
        // answer delivers the given Google account to the screen as the sign-in result.
        GoogleSignInStandIn.answer(screen, googleId, email, givenName, familyName)
        return screen
    }

    @Test
    fun aGoogleAccountOfAClientLogsInAndANewOneIsSentToBeBound() {
        val client = signInWithGoogle("109876543210987654321", "paulo.ramos@example.com", "Paulo", "Ramos")
        assertTrue(StoreDevice.idleUntil { client.isFinishing })
        assertEquals("Paulo", ClientUtils.get()?.firstName)
        ClientUtils.logout()

        // This Google id is new for an e-mail the server already knows, so the login opens
        // BindExternalUserActivity and stores no client.
        val screen = signInWithGoogle("101010101010101010101", "maria.souza@example.com", "Maria", "Souza")
        assertTrue(StoreDevice.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val bind = StoreDevice.follow(screen, BindExternalUserActivity::class.java)!!
        assertEquals(screen.getString(R.string.bind_google_title), bind.title)
        // The last /auth/externallogin body must carry the Google id that was answered.
        val sent = JsonParser.parseString(server.requests().last { it.path == "/auth/externallogin" }.body).asJsonObject
        assertEquals("101010101010101010101", sent.get("GoogleId").asString)
        assertNull(ClientUtils.get())
    }

    /** The store's Facebook app and its login switched on, as the store's preferences would give them. */
    private fun offerFacebook() {
        // Reads the served preference, switches LoginWithFacebook on inside the configTypesLogin
        // value, adds a facebookId entry and installs the result. first throws if the preference
        // has no configTypesLogin entry.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        val configuration = preference.getAsJsonArray("Configuration")
        configuration.first { it.asJsonObject.get("KeyId").asString == "configTypesLogin" }.asJsonObject
            .getAsJsonObject("Value").addProperty("LoginWithFacebook", true)
        configuration.add(JsonParser.parseString("""{"KeyId": "facebookId", "DataType": "String", "Value": "1234567890"}"""))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
    }

    @Test
    fun withTheStoresFacebookAppTheScreenOffersFacebook() {
        offerFacebook()

        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // The Facebook button is visible only because offerFacebook switched Facebook login on.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.facebook_button).visibility)
    }

    /** Taps "Entrar com Facebook" and has Facebook's login answer with the account of [email]. */
    private fun signInWithFacebook(facebookId: String, email: String, firstName: String, lastName: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.facebook_button).performClick()
        FacebookSignInStandIn.answer(screen, facebookId, email, firstName, lastName)
        return screen
    }

    @Test
    fun aNewFacebookIdOfAClientIsBoundByTheMailedPinAndThenLogsIn() {
        offerFacebook()
        val login = signInWithFacebook("1029384756", "maria.souza@example.com", "Maria", "Souza")
        assertTrue(StoreDevice.idleUntil { shadowOf(login).peekNextStartedActivity() != null })
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(BindExternalUserActivity::class.java.name, request.intent.component?.className)
        // The type extra must be 1, and the default of 0 makes a missing extra fail the check.
        assertEquals(1, request.intent.getIntExtra("type", 0))
        val bind = Robolectric.buildActivity(BindExternalUserActivity::class.java, request.intent).setup().get()
        // Requesting the PIN makes the server record the mail it sent, and the test then types
        // that PIN back and confirms.
        bind.findViewById<View>(R.id.bind_request_pin_button).performClick()
        assertTrue(StoreDevice.idleUntil { server.pinSentTo("maria.souza@example.com") != null })
        bind.findViewById<EditText>(R.id.bind_pin_input).setText(server.pinSentTo("maria.souza@example.com"))
        bind.findViewById<View>(R.id.bind_confirm_button).performClick()
        assertTrue(StoreDevice.idleUntil { bind.isFinishing })
        // The bind screen's result is played back into the login, which must then finish.
        shadowOf(login).receiveResult(request.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        assertTrue(StoreDevice.idleUntil { login.isFinishing })
        ClientUtils.logout()

        // The same Facebook id, now bound, logs in straight away with RESULT_OK, and the request
        // body carries it as FacebookId.
        val again = signInWithFacebook("1029384756", "maria.souza@example.com", "Maria", "Souza")
        assertTrue(StoreDevice.idleUntil { again.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        assertEquals("Maria", ClientUtils.get()?.firstName)
        val sent = JsonParser.parseString(server.requests().last { it.path == "/auth/externallogin" }.body).asJsonObject
        assertEquals("1029384756", sent.get("FacebookId").asString)
    }

    @Test
    fun aCancelledFacebookLoginLeavesTheScreenOpenWithNothingSent() {
        offerFacebook()
        val before = server.requests().count { it.path == "/auth/externallogin" }
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.facebook_button).performClick()

        // cancel reports a cancelled Facebook login to the screen.
        FacebookSignInStandIn.cancel(screen)

        // 1000 bounds the wait, and a false result shows the screen stayed open for the whole
        // wait.
        assertFalse(StoreDevice.idleUntil(1000) { screen.isFinishing })
        // The cancelled attempt added no /auth/externallogin request to the server's count.
        assertEquals(before, server.requests().count { it.path == "/auth/externallogin" })
        assertNull(ClientUtils.get())
    }
}
