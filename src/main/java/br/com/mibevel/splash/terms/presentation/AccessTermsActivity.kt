/*
 * Shows the access terms as HTML in a WebView and serves as the view for AccessTermsPresenter. On
 * creation it reads two boolean extras that decide what the accept button does, then asks the
 * presenter to load the terms text. The presenter is built when the activity is constructed, so it
 * exists before onCreate uses it.
 */
package br.com.mibevel.splash.terms.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.splash.R
import br.com.mibevel.splash.permission.presentation.PermissionActivity
import br.com.mibevel.utils.ui.MibevelBaseActivity
import app.redirect.redirect

class AccessTermsActivity : MibevelBaseActivity(), AccessTermsContract.View {

	companion object {

		const val CHECKOUT_SCREEN = "checkout"
		const val TYPE_ACCESS_TERMS_SCREEN = "TYPE_ACCESS_TERMS_SCREEN"
		const val TYPE_SCREEN_CONFIGURATION = "TYPE_SCREEN_CONFIGURATION"
	}

	private val accessTermsView by lazy { findViewById<WebView>(R.id.accessTermsWV) }

	private val accessTermsButton by lazy { findViewById<View>(R.id.accessTermsButton) }

	var presenter: AccessTermsContract.Presenter

	init {
		presenter = AccessTermsPresenter(this)
	}

	override fun exit() {
		finish()
	}

	override fun onBackPressed() {
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_accessterms)
		setTitle(R.string.fragment_title_optin_screen)

		val type = intent.getBooleanExtra(CHECKOUT_SCREEN, false)
		val typeAccessTerms = intent.getBooleanExtra(TYPE_ACCESS_TERMS_SCREEN, false)

		// A checkout launch just closes the screen, and the access-terms flow opens
		// PermissionActivity with the same flag. When neither extra is set, the button does
		// nothing.
		accessTermsButton.setOnClickListener {
			if (type) {
				finish()
			} else if (typeAccessTerms) {
				val intent = Intent(this, PermissionActivity::class.java)
				intent.putExtra(TYPE_ACCESS_TERMS_SCREEN, true)
				startActivity(intent)
			}
		}

		// Runs after the layout is set, because the presenter pushes HTML into the WebView.
		presenter.init()
	}

	override fun reloadApp() {
		// Forwards this activity's own launch intent to the splash-screen redirect.
		redirect(context, ModuleName.SPLASH_SCREEN, intent)
	}

	override fun setOptInText(optIn: String) {
		// The HTML is loaded with empty base and history URLs, as UTF-8 text/html.
		accessTermsView.loadDataWithBaseURL("", optIn, "text/html", "UTF-8", "")
	}
}
