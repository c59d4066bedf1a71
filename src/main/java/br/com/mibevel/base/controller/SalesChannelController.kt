/*
 * Decides where navigation goes when the store sells through sales channels; hasSalesChannel is
 * true only when the sales-channel configuration exists and has a non-empty list.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.SalesChannelStartActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.service.singleton.StoreConfig
import app.redirect.redirect
import app.saleschannel.SalesChannelProvider

@Keep
open class SalesChannelController : SalesChannelProvider() {

    override fun hasSalesChannel(): Boolean =
            StoreConfig.getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType)?.getSalesChannels()?.isNotEmpty() ?: false

    override fun openSalesChannel(context: Context, intent: Intent) {

        // A channel that was already chosen is saved again, and the flow goes straight to HOME
        // with the incoming intent; otherwise the start screen opens carrying that intent's extras
        // and data.
        SalesChannelHelper.getSalesChannel()?.let {
            SalesChannelHelper.saveSalesChannel(it)
            redirect(context, ModuleName.HOME, intent)
            return
        }

        val i = Intent(context, SalesChannelStartActivity::class.java).apply {
            this.putExtras(intent)
            data = intent.data
        }

        context.startActivity(i)
    }
}
