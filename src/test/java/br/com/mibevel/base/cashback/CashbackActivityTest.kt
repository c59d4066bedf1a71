/*
 * Checks the cashback screen reached through a type 1006 Redirect opened by RedirectHelper. logIn
 * saves the client on the device and then posts a token to the server's /cart/client/add under the
 * same SessionKey set in setUp, which ties the client to that session; the second test skips the
 * post and the screen closes. stop logs the client out so the saved client does not carry into the
 * next test.
 */
package br.com.mibevel.base.cashback

import android.app.Activity
import android.widget.TextView
import br.com.mibevel.base.R
import br.com.mibevel.base.cashback.presenter.CashbackActivity
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer
import java.net.HttpURLConnection
import java.net.URL

/** The cashback screen (redirect type 1006) shows the wallet of the client logged into the session. */
@RunWith(RobolectricTestRunner::class)
class CashbackActivityTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        // The fixed key must match the SessionKey header logIn sends.
        MibevelServiceConfig.sessionKey = "session-cashback"
    }

    @After
    fun stop() {
        ClientUtils.logout()
        server.stop()
    }

    /** Logs Maria (clients.json) in on the device and into the session's cart, as the login does. */
    private fun logIn() {
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; document = "39053344705" })
        val post = URL(server.url() + "/cart/client/add").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("SessionKey", "session-cashback")
        post.outputStream.use { it.write("{\"Token\": \"5f0c1a52-8d0e-4d6b-9c39-0c1b7e3a1001\"}".toByteArray()) }
        // The login must answer 200, so a failed link stops the test here.
        assertEquals(200, post.responseCode)
    }

    private fun open(): CashbackActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Redirect carries only its Type.
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 1006}", Redirect::class.java))
        return StoreDevice.follow(from, CashbackActivity::class.java)!!
    }

    @Test
    fun theClientsBalanceShows() {
        logIn()
        val screen = open()
        val total = screen.findViewById<TextView>(R.id.text_value_total)
        // idleUntil's result is asserted, so the test fails if the total never fills.
        assertTrue(StoreDevice.idleUntil { total.text.isNotEmpty() })

        // The shown total is the available balance plus the amount expiring: 42.5 + 15.4 = 57.9.
        assertEquals(CurrencyFormatter.formatCurrency(42.5f), screen.findViewById<TextView>(R.id.text_balance_available).text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(15.4f), screen.findViewById<TextView>(R.id.text_value_expire).text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(57.9f), total.text.toString())
    }

    @Test
    fun whenTheSessionHasNoClientWalletTheScreenCloses() {
        // The client is only saved on the device, never posted to the session, so the server has
        // no wallet for it.
        ClientUtils.save(ClientData().apply { email = "maria.souza@example.com"; document = "39053344705" })
        val screen = open()

        assertTrue(StoreDevice.idleUntil { screen.isFinishing })
    }
}
