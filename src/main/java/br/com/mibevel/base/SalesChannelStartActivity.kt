/*
 * Decides where the user starts when choosing a sales channel. On creation it asks for location
 * permissions and reads the configured channels. With no channels it closes. With exactly one
 * channel it saves it and then opens login or redirects home. With several channels it shows a
 * start screen filled from the SalesChannelConfig JSON. The start button finds a nearby channel
 * only when app localization is on and both location permissions are granted. In every other case
 * it opens manual channel selection.
 */
package br.com.mibevel.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.provider.model.SalesChannelConfig
import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.utils.ui.helper.PermissionHelper
import br.com.mibevel.utils.ui.MibevelBaseActivity

import com.bumptech.glide.Glide
import com.google.gson.JsonObject

import extensions.fromJsonObject
import ui.ViewVisibility

class SalesChannelStartActivity : MibevelBaseActivity() {

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult just forwards to
     * super, so nothing here reacts to the answer.
     */
    private val requestCode = 234

    companion object {

        const val NONE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissions = arrayListOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )

        // The prompt is shown before any branch and is not waited on, so it is also raised when
        // the screen closes right away; the start button checks the permissions again when it is
        // clicked.
        PermissionHelper.requestPermissions(this, requestCode, permissions)

        val salesChannel =
            StoreConfig.getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType)
        val salesChannelList = salesChannel?.salesChannels
        // A missing configuration, a null list or an empty list all end here and close the screen
        // with nothing shown.
        if (salesChannelList.isNullOrEmpty()) {
            finish()
        } else if (salesChannelList.size == 1) {
            val salesChannelSingle = salesChannelList[0]
            // The save result chooses the path: REQUIRE_LOGIN opens the login screen, and any
            // other result redirects home and finishes.
            val salesChannelSuccess = SalesChannelHelper.saveSalesChannel(salesChannelSingle)
            if (salesChannelSuccess == SalesChannelHelper.SalesChannelSuccess.REQUIRE_LOGIN) {
                val intentLoginStartActivity = Intent(this, LoginSaleChannelActivity::class.java)
                // Code 8793 matches the first branch of onActivityResult, which finishes this
                // screen whatever the login result was.
                startActivityForResult(intentLoginStartActivity, 8793)
            } else {
                RedirectHelper.openRedirect(this, Redirect(RedirectType.Home))
                finish()
            }
        } else {
            setContentView(R.layout.mibevel_saleschannel_start)
            val jsonConfig: JsonObject? = StoreConfig.getJson(ConfigurationEnum.SalesChannelConfig)
            // Without the JSON every salesChannelConfig field reads as null, so title and both
            // descriptions get null text while subtitle and button fall back to string resources.
            val salesChannelConfig = if (jsonConfig == null) null else
                jsonConfig.fromJsonObject(SalesChannelConfig::class.java)

            findViewById<TextView>(R.id.txvTitle).text = salesChannelConfig?.title
            (findViewById<MibevelTextView>(R.id.txvSubtitle)).text =
                salesChannelConfig?.subtitle ?: getString(R.string.mibevel_saleschannel_subtitle)
            findViewById<TextView>(R.id.txvDescription).text = salesChannelConfig?.description
            findViewById<TextView>(R.id.txtResume).text = salesChannelConfig?.shortDescription
            (findViewById<MibevelButton>(R.id.btnStart)).text =
                salesChannelConfig?.button ?: getString(R.string.mibevel_saleschannel_confection)

            // Hides the description when it is null or empty, so an absent config leaves no blank
            // text row.
            if (salesChannelConfig?.description.isNullOrEmpty()) {
                ViewVisibility.hide(findViewById<TextView>(R.id.txvDescription))
            }

            if (salesChannelConfig?.shortDescription.isNullOrEmpty()) {
                ViewVisibility.hide(findViewById<TextView>(R.id.txtResume))
            }

            // The logo loads only when an image value is present; otherwise imvLogo keeps its
            // layout default.
            if (!salesChannelConfig?.image.isNullOrEmpty()) {
                Glide.with(findViewById<ImageView>(R.id.imvLogo))
                    .load(salesChannelConfig?.image)
                    .into(findViewById<ImageView>(R.id.imvLogo))
            }

            findViewById<MibevelButton>(R.id.btnStart).setOnClickListener {

                // With localization disabled, location permissions are ignored and manual
                // selection always opens.
                if (StoreConfig.getBoolean(ConfigurationEnum.disableAppLocalization)) {
                    SalesChannelHelper.getSelectSalesChannel(this)
                } else {
                    val permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                    val permissionCoarse = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                    // Both fine and coarse must be granted; if only one is granted, manual
                    // selection opens instead of the nearby lookup.
                    if (permission == PackageManager.PERMISSION_GRANTED && permissionCoarse == PackageManager.PERMISSION_GRANTED) {
                        SalesChannelHelper.getNearSalesChannel(this)
                    } else {
                        SalesChannelHelper.getSelectSalesChannel(this)
                    }
                }

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            8793 -> {
                finish()
            }
            // For code 64000 the screen closes only on RESULT_OK; a cancelled result leaves the
            // start screen up.
            64000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }

            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
