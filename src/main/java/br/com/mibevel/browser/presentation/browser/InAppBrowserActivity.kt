/*
 * Hosts an InAppBrowserFragment for either a URL or an HTML payload passed in the launching
 * intent, and relays the fragment's app-scheme URIs to UriRouter. onCreate chooses the fragment
 * from the extras and finishes when neither extra is present. Back presses and the companion share
 * hook both forward to that same fragment reference. A SubscriptionAboutActivity subclass keeps
 * the default toolbar icon and gets no close action.
 */
package br.com.mibevel.browser.presentation.browser

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.model.Html
import br.com.mibevel.subscription.presentation.about.SubscriptionAboutActivity
import br.com.mibevel.redirect.utils.UriRouter
import br.com.mibevel.utils.ui.MibevelBaseActivity

open class InAppBrowserActivity : MibevelBaseActivity(),
    InAppBrowserFragment.HandleCustomUriListener {
    private var fragment: InAppBrowserFragment? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mibevel_activity_inapp_browser)

        setDisplayHomeAsUpEnabled(true)

        title = null

        if (this !is SubscriptionAboutActivity) {
            toolbar!!.navigationIcon = tintNavigationIcon(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.brows_ic_back
                ))
        }

        val url = intent?.extras?.getParcelable<Uri>("ExtraUrl")
        val html = intent?.extras?.getParcelable<Html>("ExtraHtml")

        // The URL wins when both extras are present; with neither, fragment stays null, so no
        // transaction runs and the activity closes.
        fragment = when {
            url != null -> InAppBrowserFragment.newInstance(url)
            html != null -> InAppBrowserFragment.newInstance(html)
            else -> {
                finish()
                null
            }
        }

        fragment?.let { fragment ->
            supportFragmentManager.beginTransaction().run {
                replace(R.id.in_app_browser_container, fragment)
                commit()
            }
        }
    }

    final override fun handleCustomUri(customUri: Uri) {
        UriRouter.routeUri(customUri, this)
    }

    final override fun onBackPressed() {
        // Default back handling runs first, then the fragment reloads its previous history entry;
        // the fragment was never added to a back stack.
        super.onBackPressed()

        fragment?.goBack()
    }

    final override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (this !is SubscriptionAboutActivity) {
            menu!!.add(R.string.brow_action_close).apply {
                setIcon(tintNavigationIcon(ContextCompat.getDrawable(this@InAppBrowserActivity,
                    R.drawable.veeta_detail_baseline_close_24)))

                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener {
                    finish()
                    true
                }
            }
        }

        // Returning true shows the menu even when no item was added.
        return true
    }

    companion object {
        @JvmStatic
        fun onShareMenuItemClick(activity: InAppBrowserActivity, item: MenuItem) = activity.fragment?.share()
    }
}
