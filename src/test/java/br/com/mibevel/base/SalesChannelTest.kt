/*
 * Walks a store with sales channels end to end under Robolectric. setUp points the app at one
 * StoreServer shared by the whole class, maps the channel's own host to it, and loads the
 * channel-enabled store preference and theme. atacadoLogin follows the launcher through the start
 * screen and the channel list to the channel's login, and loginInsideAtacado fills that login and
 * submits it. The tests then check the server's recorded requests, the saved client and the next
 * screens started. tearDown resets client, channel and config, because these live in singletons
 * that outlast each test.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ui.FieldValidator
import sales.channel.SalesChannelFacade
import stubs.StoreServer
import network.HOST_OVERRIDE_PREFIX
import network.NETWORK_PREFERENCES
import java.net.URL
import java.util.UUID

/** A store with sales channels (SalesChannelType): entering one, logging into it, leaving it. */
@RunWith(RobolectricTestRunner::class)
class SalesChannelTest {

    companion object {
        /**
         * Lazy inside the companion, so the server starts on first use and every test in the class
         * shares it.
         */
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        // The Type 1 channel's own host (saleschannels.json) is the stand-in too.
        RuntimeEnvironment.getApplication().getSharedPreferences(NETWORK_PREFERENCES, 0).edit()
            .putString(HOST_OVERRIDE_PREFIX + "atacado.mibevel.example", server.url()).commit()
        // A new random session key for each test, so no session is carried from one test to the
        // next.
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // Plain blocking reads on the test thread with Gson, outside the app's Service; the
        // channel-enabled preference is what hasSalesChannel checks below.
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference?saleschannels").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
    }

    @After
    fun tearDown() {
        // Logs out, clears the stored channel, then nulls the service's channel and the store
        // config, so the next setUp starts with no client and no channel.
        ClientUtils.logout()
        SalesChannelHelper.clearSalesChannel()
        MibevelServiceConfig.salesChannel = null
        StoreConfig.updateConfig(null)
    }

    /** As the app starts in such a store: the start screen, its button, the list, the channel's row, its login. */
    private fun atacadoLogin(): LoginSaleChannelActivity {
        // A bare Activity acts as the launcher whose started intents are followed into the flow.
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(SalesChannelFacade.hasSalesChannel())
        SalesChannelFacade.openSalesChannel(launcher, Intent())
        val start = StoreDevice.follow(launcher, SalesChannelStartActivity::class.java)!!
        start.findViewById<View>(R.id.btnStart).performClick()
        val list = StoreDevice.follow(start, SalesChannelListActivity::class.java)!!
        val rows = list.findViewById<RecyclerView>(R.id.sales_channel_list)
        // Rows are built by hand through the adapter rather than by a layout pass. A holder of
        // view type 0 is created and bound for every position, and the first row whose texts
        // contain the channel's name is clicked. first throws if no row matches.
        @Suppress("UNCHECKED_CAST")
        val adapter = rows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(rows, 0).also { adapter.bindViewHolder(it, position) }.itemView
        }.first { StoreDevice.texts(it).contains("Atacado Mibevel") }.performClick()
        val login = StoreDevice.follow(list, LoginSaleChannelActivity::class.java)!!
        // Returns only once the login screen has asked the server for the cart, so the steps that
        // follow don't race that request.
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path == "/cart/get" } })
        return login
    }

    private fun loginInsideAtacado(email: String, password: String): LoginSaleChannelActivity {
        val login = atacadoLogin()
        login.findViewById<EditText>(R.id.met_l_email).setText(email)
        login.findViewById<EditText>(R.id.met_l_password).setText(password)
        login.findViewById<View>(R.id.bt_l_login).performClick()
        return login
    }

    @Test
    fun aChannelsClientLogsIntoItAndTheChannelsHomeOpens() {
        val login = loginInsideAtacado("paulo.ramos@example.com", "Paulo2024")

        // A successful login finishes the login screen with RESULT_OK.
        assertTrue(StoreDevice.idleUntil { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // last takes the most recent client/add request; it must carry the channel's header value.
        assertEquals("atacado", server.requests().last { it.path == "/cart/client/add" }.header("mibevel-saleschannel"))
        assertEquals("Paulo", ClientUtils.get()?.firstName)
        // The channel is kept once its client is in: home's header names it.
        val home = StoreDevice.follow(login, HomeActivity::class.java)!!
        assertEquals("Atacado Mibevel", home.findViewById<TextView>(R.id.global_header_sales_channel).text.toString())
    }

    @Test
    fun aCompanyRegistersInTheChannelFromItsLoginOnceItsRequiredFieldsAreFilled() {
        // Goes straight from the channel's login to its registration, without signing in.
        val login = atacadoLogin()
        login.findViewById<View>(R.id.bt_register).performClick()
        val company = StoreDevice.follow(login, RegisterCompanyInformationSalesChannelActivity::class.java)!!
        company.findViewById<EditText>(R.id.register_company_email).setText("compras@bardozeca.example")
        company.findViewById<EditText>(R.id.company_document).setText("11222333000181")
        company.findViewById<EditText>(R.id.company_real_name).setText("Bar do Zeca Ltda")
        company.findViewById<EditText>(R.id.company_state_inscription).setText("110042490114")
        company.findViewById<EditText>(R.id.phone_enterprise).setText("1133334444")
        val tradeName = company.findViewById<EditText>(R.id.company_trade_mark_name)
        // The trade name is still empty, so this first click must stop on it. The validator
        // reports its error, and follow finds no address screen.
        company.findViewById<View>(R.id.register_company_next).performClick()

        assertEquals(company.getString(R.string.msg_error_validation_field_trade_name), FieldValidator.findInvalidView(tradeName)?.error?.toString())
        assertNull(StoreDevice.follow(company, RegisterAddressSalesChannelActivity::class.java))
        tradeName.setText("Bar do Zeca")
        // The second click, with every field filled, opens the address step.
        company.findViewById<View>(R.id.register_company_next).performClick()
        val address = StoreDevice.follow(company, RegisterAddressSalesChannelActivity::class.java)!!
        address.findViewById<EditText>(R.id.input_zipcode).setText("01310100")
        // The zip code lookup fills the street asynchronously. Waiting for it means the address is
        // complete before saving.
        assertTrue(StoreDevice.idleUntil { address.findViewById<EditText>(R.id.input_street).text.toString() == "Avenida Paulista" })
        address.findViewById<View>(R.id.btn_save).performClick()

        // Saving succeeds once a MibevelDialog is showing.
        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? MibevelDialog)?.isShowing == true })
        val sent = server.requests().last { it.path == "/client/corporate/new" }
        assertEquals("atacado", sent.header("mibevel-saleschannel"))
        // The body is read as a generic map, in which Client and Address are nested objects.
        val body = Gson().fromJson(sent.body, Map::class.java)
        assertEquals("Bar do Zeca", (body["Client"] as Map<*, *>)["TradeName"])
        assertEquals("Bela Vista", (body["Address"] as Map<*, *>)["Neighborhood"])
        val done = ShadowDialog.getLatestDialog() as MibevelDialog
        assertTrue(StoreDevice.texts(done.window!!.decorView).contains("Cadastro de Bar do Zeca Ltda recebido. Enviamos um e-mail para compras@bardozeca.example."))
        // Confirming the message finishes the address screen.
        done.findViewById<View>(R.id.positiveButton)!!.performClick()
        assertTrue(StoreDevice.idleUntil { address.isFinishing })
        // The address screen's result code goes back to the company screen through its shadow,
        // using the intent that started it. The company screen must finish on receiving it.
        shadowOf(company).receiveResult(shadowOf(company).nextStartedActivityForResult.intent, shadowOf(address).resultCode, null)
        assertTrue(company.isFinishing)
    }

    @Test
    fun aClientOfNoChannelIsRefusedWithTheServersMessage() {
        // A client that the server does not place in this channel.
        val login = loginInsideAtacado("maria.souza@example.com", "Senha123")

        // The refusal text is the server's own, shown as a toast. The login stays open and no
        // client is saved.
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Este cliente não pertence a este canal de venda.", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(ClientUtils.isLogged())
    }

    @Test
    fun leavingTheChannelLogsTheClientOffAndTheStoreIsAskedWithoutIt() {
        loginInsideAtacado("paulo.ramos@example.com", "Paulo2024")
        // Waits until the login has stored the channel; the service URL then points at the
        // channel's host.
        assertTrue(StoreDevice.idleUntil { SalesChannelHelper.getSalesChannel() != null })
        assertEquals("http://atacado.mibevel.example", MibevelServiceConfig.url)
        // The drawer's exit row (redirect 26) inside a channel.
        val screen = Robolectric.buildActivity(SalesChannelListActivity::class.java).setup().get()
        RedirectHelper.openRedirect(screen, Redirect(26))
        // Counts removals before confirming, so the wait below needs a new removal rather than an
        // earlier one.
        val removals = server.requests().count { it.path == "/cart/client/remove" }
        (ShadowDialog.getLatestDialog() as MibevelDialog).findViewById<View>(R.id.positiveButton)!!.performClick()

        // Confirming the exit must send one more client removal to the server.
        assertTrue(StoreDevice.idleUntil { server.requests().count { it.path == "/cart/client/remove" } > removals })
        assertFalse(ClientUtils.isLogged())
        // Once the client is removed the channel is forgotten, and the app starts again from its splash screen.
        assertTrue(StoreDevice.idleUntil { SalesChannelHelper.getSalesChannel() == null && shadowOf(screen).peekNextStartedActivity() != null })
        // Its requests carry no channel and go to the store's own service URL.
        assertEquals(screen.getString(R.string.service_url), MibevelServiceConfig.url)
        // A fresh cart request after leaving; the last /cart/get sent must carry no channel
        // header.
        StoreDevice.call { CartManager.refreshCart(it) }
        assertNull(server.requests().last { it.path == "/cart/get" }.header("mibevel-saleschannel"))
    }
}
