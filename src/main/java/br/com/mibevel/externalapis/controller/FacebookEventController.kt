/*
 * Builds a Facebook event tracker from the configured Facebook id, reports itself enabled only
 * when that id is non-empty, and asks for no permissions.
 */
package br.com.mibevel.externalapis.controller

import android.content.Context
import android.text.TextUtils
import analytics.AnalyticsTracker
import analytics.AnalyticsTrackerFactory
import analytics.facebook.FacebookEventTracker
import app.util.WeakLazy
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig

@Suppress("unused")
class FacebookEventController : AnalyticsTrackerFactory {

  /**
   * The context comes from the application instance through WeakLazy and is read each time
   * create() builds a tracker.
   */
  private val context by WeakLazy<Context> { MibevelApplication.getInstance() }

  override fun create(): AnalyticsTracker = FacebookEventTracker(
      context,
      StoreConfig.getKey(ConfigurationEnum.facebookId)
  )

  override fun isEnabled(): Boolean = !TextUtils.isEmpty(StoreConfig.getKey(ConfigurationEnum.facebookId))

  override fun requirePermissions(): List<String> = emptyList()
}
