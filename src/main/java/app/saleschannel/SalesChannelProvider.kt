/*
 * Serves as an action handler that recognises only "CreateSalesChannelManager" and answers that
 * action by returning itself as the SalesChannelManager. Any other action gives null. callAction
 * never handles anything. The manager methods read the selected channel from SalesChannelHelper
 * and log off by asking for confirmation.
 */
package app.saleschannel

import android.content.Context

import app.action.ActionHandler
import channelmanager.SalesChannelManager
import channelmodel.SalesChannel as SalesChannel2

import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.saleschannel.utils.presentation.exit.ConfirmExitSalesChannelDialog

abstract class SalesChannelProvider : ActionHandler, SalesChannelManager {

    override fun hasAction(action: String): Boolean = action == "CreateSalesChannelManager"

    override fun callAction(action: String, context: Context, data: Any?) = false

    override fun createObject(action: String, data: Any?): Any? {
        return if (action == "CreateSalesChannelManager") this else null
    }

    override fun getSelectedSalesChannel(): SalesChannel2? {
        return SalesChannelHelper.getSalesChannel()?.let {
            // Missing name, icon or address become empty strings. The result is null only when no
            // channel is selected.
            SalesChannel2(it.name ?: "", it.icon ?: "", it.address ?: "")
        }
    }

    override fun logoffSalesChannel(context: Context) {
        ConfirmExitSalesChannelDialog(context).show()
    }

}
