/*
 * Forwards each SalesChannelManager call to a manager created by the sales channel module in
 * ModuleRegistry. The manager is looked up again on every call rather than cached. When the module
 * or a suitable object is missing, the actions do nothing, getSelectedSalesChannel returns null
 * and hasSalesChannel returns false.
 */
package sales.channel

import android.content.Context
import android.content.Intent
import br.com.mibevel.controller.enumeration.ModuleName
import channelmanager.SalesChannelManager
import channelmodel.SalesChannel
import modules.ModuleRegistry

object SalesChannelFacade : SalesChannelManager {

    private fun getSalesChannelManager(): SalesChannelManager? {
        val instance = ModuleRegistry
        val actionHandler = instance.getModule(ModuleName.SALES_CHANNEL)
        // The as? cast returns null instead of throwing when the created object is not a
        // SalesChannelManager.
        return actionHandler?.createObject("CreateSalesChannelManager", null) as? SalesChannelManager
    }

    override fun openSalesChannel(context: Context, intent: Intent) {
        getSalesChannelManager()?.openSalesChannel(context, intent)
    }

    override fun logoffSalesChannel(context: Context) {
        getSalesChannelManager()?.logoffSalesChannel(context)
    }

    override fun getSelectedSalesChannel(): SalesChannel? {
        return getSalesChannelManager()?.getSelectedSalesChannel()
    }

    override fun hasSalesChannel(): Boolean {
        return getSalesChannelManager()?.hasSalesChannel() ?: false
    }
}
