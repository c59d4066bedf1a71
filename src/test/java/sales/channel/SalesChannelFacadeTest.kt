/*
 * Checks that SalesChannelFacade reaches the sales channel manager through the module registry:
 * the test puts Channels in place of the SALES_CHANNEL module's controller and expects the
 * facade's calls to land on it. Channels answers createObject for "CreateSalesChannelManager" with
 * itself, keeps the last Intent it was asked to open and reports a fixed selected channel. The
 * @After method clears the registry so the replacement does not reach other tests.
 */
package sales.channel

import android.content.Context
import android.content.Intent
import app.action.ActionHandler
import br.com.mibevel.controller.enumeration.ModuleName
import channelmanager.SalesChannelManager
import channelmodel.SalesChannel
import modules.RecordingModules
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SalesChannelFacadeTest {

    private class Channels : SalesChannelManager, ActionHandler {
        var opened: Intent? = null
        override fun openSalesChannel(context: Context, intent: Intent) { opened = intent }
        override fun logoffSalesChannel(context: Context) = Unit
        override fun getSelectedSalesChannel() = SalesChannel("Loja Centro", "", "Rua A, 10")
        override fun hasSalesChannel() = true
        override fun hasAction(action: String) = action == "CreateSalesChannelManager"
        override fun createObject(name: String, argument: Any?): Any? = if (name == "CreateSalesChannelManager") this else null
        override fun callAction(ACTION: String, mContext: Context, argument: Any?) = false
    }

    @After
    fun restore() = RecordingModules.clear()

    @Test
    fun forwardsToTheManagerTheModuleCreates() {
        val channels = Channels()
        RecordingModules.install(ModuleName.SALES_CHANNEL, channels)
        val start = Intent("start")

        SalesChannelFacade.openSalesChannel(RuntimeEnvironment.getApplication(), start)

        assertTrue(SalesChannelFacade.hasSalesChannel())
        assertEquals("Loja Centro", SalesChannelFacade.getSelectedSalesChannel()!!.name)
        // The same Intent instance is passed, and Intent does not override equals, so this checks
        // identity.
        assertEquals(start, channels.opened)
    }
}
