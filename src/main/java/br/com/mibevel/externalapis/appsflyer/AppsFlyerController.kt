/*
 * Acts as both an action handler and an analytics tracker factory. The action
 * "CreateExternalApisController" returns this same instance, and create() then builds an AppsFlyer
 * tracker from the application instance and the configured AppsFlyer key. isEnabled checks that
 * same key for emptiness.
 */
package br.com.mibevel.externalapis.appsflyer

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import analytics.AnalyticsTracker
import analytics.AnalyticsTrackerFactory
import app.action.ActionHandler
import appsflyer.AppsFlyerTracker
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig

@Keep
class AppsFlyerController : ActionHandler, AnalyticsTrackerFactory {

  /**
   * No action is handled here: every action name returns false.
   */
  override fun callAction(action: String, context: Context, data: Any?) = false

  override fun createObject(action: String, data: Any?): Any? = if (action == "CreateExternalApisController") this else null

  override fun hasAction(action: String): Boolean = action == "CreateExternalApisController"

  override fun requirePermissions(): List<String> = emptyList()

  override fun create(): AnalyticsTracker {
    val application = MibevelApplication.getInstance()
    val key = StoreConfig.getKey(ConfigurationEnum.appsFlyerKey)
    return AppsFlyerTracker(application, key)
  }

  override fun isEnabled(): Boolean = !TextUtils.isEmpty(StoreConfig.getKey(ConfigurationEnum.appsFlyerKey))
}
