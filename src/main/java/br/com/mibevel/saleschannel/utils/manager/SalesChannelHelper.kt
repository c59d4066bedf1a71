/*
 * Keeps the chosen sales channel in two places: as JSON in shared preferences under
 * "SalesChannelPreference", and in MibevelServiceConfig, where requests read it. saveSalesChannel
 * sets the config first and writes the preference only when no login is needed. getSalesChannel
 * reads the stored JSON back, and clearSalesChannel empties both places. Both list launchers open
 * the same screen with request code 64000, so the caller's result handling cannot tell them apart
 * by code.
 */
package br.com.mibevel.saleschannel.utils.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import br.com.mibevel.base.SalesChannelListActivity
import br.com.mibevel.provider.model.SalesChannel
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.utils.base.ClientUtils
import com.google.gson.Gson

object SalesChannelHelper {
    /**
     * REQUIRE_LOGIN means the channel is already set in MibevelServiceConfig but was not written
     * to preferences.
     */
    enum class SalesChannelSuccess { OK, REQUIRE_LOGIN }

    fun clearSalesChannel() {
        MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance()).edit()
            .putString("SalesChannelPreference", "")
            .apply()
        // The requests' channel and the channel's host go too: the service URL is the store's own again (service_url).
        MibevelServiceConfig.salesChannel = null
        MibevelServiceConfig.url = null
    }

    fun getSalesChannel(): SalesChannel? {
        val preferences = MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance())
        return try {
            // Any parse failure is caught below and returns null instead of throwing, so a corrupt
            // preference reads as no channel.
            preferences.getString("SalesChannelPreference", "")?.let {
                Gson().fromJson(it, SalesChannel::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }

    /** The channels to choose from, as the start screen asks (request 64000). */
    fun getSelectSalesChannel(activity: Activity) {
        activity.startActivityForResult(Intent(activity, SalesChannelListActivity::class.java), 64000)
    }

    /** The same list, the channels nearest to the device first. */
    fun getNearSalesChannel(activity: Activity) {
        activity.startActivityForResult(
            Intent(activity, SalesChannelListActivity::class.java).putExtra(SalesChannelListActivity.NEAR, true), 64000)
    }

    fun saveSalesChannel(channel: SalesChannel): SalesChannelSuccess {
        // A null or empty host leaves the current service URL unchanged.
        channel.host?.takeIf { it.isNotEmpty() }?.let {
            val url = "${Uri.parse(MibevelServiceConfig.url).scheme ?: "https"}://${channel.host}"
            MibevelServiceConfig.url = url
        }

        MibevelServiceConfig.salesChannel = channel

        // A type 1 channel with no client token returns before it is persisted, so only the
        // in-memory config holds it until it is saved again after login.
        if (channel.type == 1 && ClientUtils.get()?.token.isNullOrEmpty()) {
            return SalesChannelSuccess.REQUIRE_LOGIN
        }
        MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance()).edit()
            .putString("SalesChannelPreference", Gson().toJson(channel))
            .apply()
        return SalesChannelSuccess.OK
    }

}
