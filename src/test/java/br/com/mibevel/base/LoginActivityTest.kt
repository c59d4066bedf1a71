package br.com.mibevel.base

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import br.com.mibevel.service.singleton.MibevelServiceConfig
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer
import app.device.DeviceService
import cart.service.CartService
import mibevel.client.api.ClientService
import java.net.URL
import java.util.UUID

/** The e-mail and password login of LoginActivity against the store stand-in (clients of stubs/data/clients.json). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    companion object {
        // The services keep the URL they first see, so every test talks to the same server.
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-login")
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // What the start screen downloads before it opens the login.
        StoreDevice.loadStore(server)
    }

    @After
    fun tearDown() {
        // The services keep the URL they are first made with; later test classes use servers of their own.
        listOf(ClientService::class.java, CartService::class.java, DeviceService::class.java).forEach {
            ReflectionHelpers.setStaticField(it, "instance", null)
        }
    }

    private fun typeAndEnter(email: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.email_field).setText(email)
        screen.findViewById<EditText>(R.id.password_field).setText(password)
        screen.findViewById<View>(R.id.login_button).performClick()
        return screen
    }

    private fun loginCalls() = server.requests().count { it.path == "/auth/login" }

    @Test
    fun rightPasswordStoresTheClientJoinsTheCartAndCloses() {
        val screen = typeAndEnter("maria.souza@example.com", "Senha123")

        assertTrue(StoreDevice.idleUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Maria", ClientUtils.get()?.firstName)
        val joined = server.requests().last { it.path == "/cart/client/add" }
        assertTrue(joined.body.contains("5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001"))
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndStays() {
        val screen = typeAndEnter("maria.souza@example.com", "senha-errada")

        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(br.com.mibevel.utils.R.id.modalMessage)!!
        assertEquals("E-mail ou senha inválidos.", message.text.toString())
        assertFalse(screen.isFinishing)
        assertNull(ClientUtils.get())
    }

    @Test
    fun emptyFieldsGoToTheServerAsTheFirstCommitSendsThemAndItsRefusalIsShown() {
        val before = loginCalls()
        val screen = typeAndEnter("", "")

        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(br.com.mibevel.utils.R.id.modalMessage)!!
        assertEquals("Informe o e-mail e a senha.", message.text.toString())
        assertEquals(before + 1, loginCalls())
        assertFalse(screen.isFinishing)
    }
}
