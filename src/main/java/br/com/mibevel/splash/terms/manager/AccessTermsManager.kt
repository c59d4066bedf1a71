/*
 * Decides whether the user must accept access terms by comparing the term version in the store
 * configuration with the version last saved in shared preferences, and records an accepted version
 * under that same preference key. The preference store and context are fetched fresh on each
 * access rather than held.
 */
package br.com.mibevel.splash.terms.manager

import android.content.Context
import android.content.SharedPreferences
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Version
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.splash.terms.model.AppTermInfo
import extensions.fromJsonObject

object AccessTermsManager {

	private const val SAVED_VERSION_ACCESS_TERMS = "SAVED_VERSION_ACCESS_TERMS"

	// Terms must be accepted when none were saved yet or the configured version is newer than the saved one
	fun requiresTerms(): Boolean {
		val appTermInfo: AppTermInfo =
			StoreConfig.getJson(ConfigurationEnum.accessTerms)?.fromJsonObject(AppTermInfo::class.java) ?: return false

		val termVersion = appTermInfo.version
		val currentVersion = sharedPreference.getString(SAVED_VERSION_ACCESS_TERMS, "")

		// A missing configuration object or an empty term version never requires terms.
		return if (!termVersion.isNullOrEmpty()) {
			if (currentVersion.isNullOrEmpty()) {
				return true
			} else {
				// Only a configured version greater than the saved one, by Version's ordering,
				// asks for terms again.
				Version.parse(termVersion) > Version.parse(currentVersion)
			}
		} else {
			return false
		}
	}

	private val context: Context
		get() = MibevelApplication.getInstance()

	private val sharedPreference: SharedPreferences
		get() {
			return MibevelConfig.getInstance().getSharedPreferences(context)
		}

	/**
	 * The apply call writes asynchronously, but the in-memory value is updated at once, so a
	 * following requiresTerms sees it.
	 */
	fun saveAccessTermsSavedVersion(version: String) {
		sharedPreference.edit().let {
			it.putString(SAVED_VERSION_ACCESS_TERMS, version)
			it.apply()
		}
	}
}
