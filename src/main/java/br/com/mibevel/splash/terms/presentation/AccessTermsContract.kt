/*
 * Pairs the access-terms screen's view callbacks with the presenter operations that drive it. View
 * also extends the shared toast, loading and error view interfaces.
 */
package br.com.mibevel.splash.terms.presentation

import br.com.mibevel.provider.model.MibevelError
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import app.ui.activity.ToastView

class AccessTermsContract {

	interface View : ToastView, LoadingView, ErrorView {

		override fun dismissLoadingDialog()

		fun exit()

		fun reloadApp()

		fun setOptInText(optIn: String)

		override fun showError(error: MibevelError)

		override fun showLoadingDialog(message: String?)

		fun showToast(error: MibevelError)

		override fun showToast(errors: List<MibevelError>)
	}

	interface Presenter {

		/**
		 * In the presenter, true saves the term version and reloads the app, and false only shows
		 * and dismisses loading.
		 */
		fun setAccessTerms(accessTerms: Boolean)

		fun implementOptInText()

		fun init()
	}
}
