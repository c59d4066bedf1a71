/*
 * Shared helpers for the permission flow. One decides whether notification permission has to be
 * requested, and the other ends the flow by saving the accepted terms version and redirecting.
 */
package br.com.mibevel.splash.permission.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.splash.terms.manager.AccessTermsManager
import br.com.mibevel.splash.terms.model.AppTermInfo
import app.redirect.redirect
import extensions.fromJsonObject

object PermissionUserObject {


    /**
     * Parses the accessTerms JSON config into AppTermInfo. If the config or its version is
     * missing, the fallback "1.0.0" is used.
     */
    private fun getTerms(): String {
        val accessTerms: AppTermInfo? =
            StoreConfig.getJson(ConfigurationEnum.accessTerms)?.fromJsonObject(AppTermInfo::class.java)
        return accessTerms?.version ?: "1.0.0"
    }

    fun requestNotificationIsMandatory(): Boolean {
        // True only on API 33 (TIRAMISU) or later, where POST_NOTIFICATIONS must be requested at
        // runtime.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    }


    /**
     * Saves the version first, then redirects to the splash module with the caller's intent, which
     * may be null.
     */
    fun savePermission(context: Context, intent: Intent?) {
        val terms = getTerms()
        AccessTermsManager.saveAccessTermsSavedVersion(terms)
        redirect(context, ModuleName.SPLASH_SCREEN, intent)
    }
}
