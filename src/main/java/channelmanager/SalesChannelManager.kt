package channelmanager

import android.content.Context
import android.content.Intent
import channelmodel.SalesChannel

/**
 * What the sales-channel module offers the app: open the channel picker (or the chosen channel),
 * leave the channel, and tell which channel is selected.
 */
interface SalesChannelManager {

    fun openSalesChannel(context: Context, intent: Intent)

    fun logoffSalesChannel(context: Context)

    fun getSelectedSalesChannel(): SalesChannel?

    fun hasSalesChannel(): Boolean
}
