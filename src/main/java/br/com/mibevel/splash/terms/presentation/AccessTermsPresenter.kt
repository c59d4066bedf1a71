/*
 * Drives the access-terms screen from the store configuration. It loads the terms HTML into the
 * view, and on acceptance it saves the configured version through AccessTermsManager and asks the
 * view to reload the app.
 */
package br.com.mibevel.splash.terms.presentation

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.splash.terms.manager.AccessTermsManager
import br.com.mibevel.splash.terms.model.AppTermInfo
import extensions.fromJsonObject

class AccessTermsPresenter internal constructor(private val view: AccessTermsContract.View) : AccessTermsContract.Presenter {

	override fun implementOptInText() {
		val html = StoreConfig.getJson(ConfigurationEnum.accessTerms)?.fromJsonObject(AppTermInfo::class.java)?.html

		// Null or empty HTML leaves the WebView untouched.
		if (html != null && html.isNotEmpty()) {
			view.setOptInText(html)
		}
	}

	override fun setAccessTerms(isAccessTermsNeeded: Boolean) {
		view.showLoadingDialog(null)

		// The loading dialog is dismissed only on this branch. The acceptance path ends with
		// reloadApp instead.
		if (!isAccessTermsNeeded) {
			view.dismissLoadingDialog()
			return
		}

		// Falls back to "1.0.0" when the configuration has no term version
		val termVersion = StoreConfig.getJson(ConfigurationEnum.accessTerms)?.fromJsonObject(AppTermInfo::class.java)?.version ?: "1.0.0"

		AccessTermsManager.saveAccessTermsSavedVersion(termVersion)
		view.reloadApp()
	}

	override fun init() {
		implementOptInText()
	}
}
