/*
 * The list comes from the store's configured sales channels, and each tap goes to
 * onChannelSelected. That method either enters the channel and redirects home, or starts the
 * channel's login for a result. RESULT_OK is set only when a channel is entered, either directly
 * or after a login that succeeded. A back press leaves the default cancelled result for the
 * caller.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.adapter.SalesChannelAdapter
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.provider.model.SalesChannel
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.MyLocation
import br.com.mibevel.utils.ui.MibevelBaseActivity

/**
 * The store's sales channels to choose from, opened by the start screen's button (request 64000);
 * with [NEAR] the nearest to the device come first. A chosen channel is entered as the start screen
 * enters a single one: a channel that requires login opens its login first.
 */
class SalesChannelListActivity : MibevelBaseActivity(), SalesChannelAdapter.ChannelListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_channel_list)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.mibevel_saleschannel_list_title)

        // A missing configuration or channel list becomes an empty list, so the screen shows no
        // rows instead of failing.
        val channels = StoreConfig.getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType)?.salesChannels.orEmpty()
        val shown = if (intent.getBooleanExtra(NEAR, false)) {
            // onEach writes the distance into the configured channel objects themselves. Channels
            // with a null distance sort last through Float.MAX_VALUE, so distances 3, null and 1
            // come out as 1, 3, null.
            channels.onEach { it.distanceToDevice = MyLocation.getDistanceTo(it.location) }
                .sortedBy { it.distanceToDevice ?: Float.MAX_VALUE }
        } else {
            channels
        }
        findViewById<RecyclerView>(R.id.sales_channel_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SalesChannelAdapter(shown, this@SalesChannelListActivity)
        }
    }

    override fun onChannelSelected(channel: SalesChannel) {
        // saveSalesChannel runs on each tap. Only a REQUIRE_LOGIN answer holds back the redirect
        // home until the login screen returns.
        if (SalesChannelHelper.saveSalesChannel(channel) == SalesChannelHelper.SalesChannelSuccess.REQUIRE_LOGIN) {
            startActivityForResult(Intent(this, LoginSaleChannelActivity::class.java), LOGIN)
        } else {
            RedirectHelper.openRedirect(this, Redirect(RedirectType.Home))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled login keeps this list open for another choice, and other request codes go to
        // the base class.
        if (requestCode == LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val NEAR = "near"
        private const val LOGIN = 8793
    }
}
