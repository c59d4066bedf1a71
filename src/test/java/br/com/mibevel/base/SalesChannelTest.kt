package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sales.channel.SalesChannelFacade
import stubs.StoreServer
import java.net.URL
import java.util.UUID

/** A store with sales channels (SalesChannelType): entering one, logging into it, leaving it. */
@RunWith(RobolectricTestRunner::class)
class SalesChannelTest {

    companion object {
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference?saleschannels").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
    }

    @After
    fun tearDown() {
        ClientUtils.logout()
        SalesChannelHelper.clearSalesChannel()
        MibevelServiceConfig.salesChannel = null
        StoreConfig.updateConfig(null)
    }

    /** As the app starts in such a store: the start screen, its button, the list, the channel's row, its login. */
    private fun loginInsideAtacado(email: String, password: String): LoginSaleChannelActivity {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(SalesChannelFacade.hasSalesChannel())
        SalesChannelFacade.openSalesChannel(launcher, Intent())
        val start = StoreDevice.follow(launcher, SalesChannelStartActivity::class.java)!!
        start.findViewById<View>(R.id.btnStart).performClick()
        val list = StoreDevice.follow(start, SalesChannelListActivity::class.java)!!
        val rows = list.findViewById<RecyclerView>(R.id.sales_channel_list)
        @Suppress("UNCHECKED_CAST")
        val adapter = rows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(rows, 0).also { adapter.bindViewHolder(it, position) }.itemView
        }.first { StoreDevice.texts(it).contains("Atacado Mibevel") }.performClick()
        val login = StoreDevice.follow(list, LoginSaleChannelActivity::class.java)!!
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path == "/cart/get" } })
        login.findViewById<EditText>(R.id.met_l_email).setText(email)
        login.findViewById<EditText>(R.id.met_l_password).setText(password)
        login.findViewById<View>(R.id.bt_l_login).performClick()
        return login
    }

    @Test
    fun aChannelsClientLogsIntoItAndTheChannelsHomeOpens() {
        val login = loginInsideAtacado("paulo.ramos@example.com", "Paulo2024")

        assertTrue(StoreDevice.idleUntil { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals("atacado", server.requests().last { it.path == "/cart/client/add" }.header("mibevel-saleschannel"))
        assertEquals("Paulo", ClientUtils.get()?.firstName)
    }

    @Test
    fun aClientOfNoChannelIsRefusedWithTheServersMessage() {
        val login = loginInsideAtacado("maria.souza@example.com", "Senha123")

        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Este cliente não pertence a este canal de venda.", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(ClientUtils.isLogged())
    }

    @Test
    fun leavingTheChannelLogsTheClientOff() {
        loginInsideAtacado("paulo.ramos@example.com", "Paulo2024")
        assertTrue(StoreDevice.idleUntil { ClientUtils.isLogged() })
        // The drawer's exit row (redirect 26) inside a channel.
        val screen = Robolectric.buildActivity(SalesChannelListActivity::class.java).setup().get()
        RedirectHelper.openRedirect(screen, Redirect(26))
        val removals = server.requests().count { it.path == "/cart/client/remove" }
        (ShadowDialog.getLatestDialog() as MibevelDialog).findViewById<View>(R.id.positiveButton)!!.performClick()

        assertTrue(StoreDevice.idleUntil { server.requests().count { it.path == "/cart/client/remove" } > removals })
        assertFalse(ClientUtils.isLogged())
        // The app starts again from its splash screen.
        assertTrue(StoreDevice.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
    }
}
