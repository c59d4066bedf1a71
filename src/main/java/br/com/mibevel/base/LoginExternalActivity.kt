/*
 * Shows the externally hosted register/login page from the externalRegisterLogin configuration in
 * a WebView, and hands over to LoginActivity once the configured auth cookie is present. onCreate
 * first wipes web storage, cookies, cache, form data, history and SSL choices, so the page starts
 * without state from an earlier visit; then it configures the WebView and loads ExternalURL. The
 * WebViewClient drives the rest: onPageFinished closes the loading dialog opened in onCreate and
 * checks the cookies for the finished URL. onReceivedError shows a toast and replaces the page
 * with a small error document. With no configuration at all, only a toast is shown.
 */
package br.com.mibevel.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity

class LoginExternalActivity : MibevelBaseActivity() {

    /**
     * Resolved on first use, so it must not be read before setContentView in onCreate.
     */
    private val webView by lazy { findViewById<WebView>(R.id.webview) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_login)

        setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.title_login_register)

        // Closed in onPageFinished, or directly below when the configuration or its ExternalURL is
        // missing.
        showLoadingDialog()

        // A stored value that is not a Map fails this cast with ClassCastException; each key's
        // value is then cast on its own below.
        @Suppress("UNCHECKED_CAST")
        val externalRegisterLoginConfiguration =
            StoreConfig.getObjectAny(ConfigurationEnum.externalRegisterLogin) as Map<String, Any>?

        if (externalRegisterLoginConfiguration != null) {

            // Both keys are optional. Without ExternalURL nothing loads, and the loading dialog
            // is dismissed directly.
            val externalUrl = externalRegisterLoginConfiguration["ExternalURL"] as String?
            val authCookieName = externalRegisterLoginConfiguration["AuthCookieName"] as String?

            WebStorage.getInstance().deleteAllData()

            // The null callback means the removal is not awaited; flush then writes the cookie
            // store to persistent storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()

            webView.clearCache(true)
            webView.clearFormData()
            webView.clearHistory()
            webView.clearSslPreferences()
            webView.webChromeClient = WebChromeClient()
            webView.settings.loadWithOverviewMode = true
            webView.settings.useWideViewPort = true
            webView.settings.builtInZoomControls = true
            webView.settings.allowFileAccess = true
            webView.settings.domStorageEnabled = true
            // This overrides the earlier true, so the built-in zoom controls end up off.
            webView.settings.builtInZoomControls = false
            webView.settings.setSupportZoom(false)

            webView.settings.pluginState = WebSettings.PluginState.ON
            webView.settings.javaScriptEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.setSupportMultipleWindows(true)

            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    dismissLoadingDialog()

                    // Returns the Cookie header for that URL as name=value pairs separated by ";
                    // ", or null when there is none.
                    val cookie: String? = CookieManager.getInstance().getCookie(url)

                    Log.d("WebView Cookies Ext.Url", "WebView Cookies registered: ${!cookie.isNullOrEmpty()}")
                    url?.let {
                        Log.d("URL Ext.Url", it)
                    }

                    // Compares each cookie name in the header with the configured name. On a
                    // match, LoginActivity is started once and this activity finishes.
                    if (!isFinishing && authCookieName != null && authCookieName.isNotEmpty() && cookie != null &&
                        cookie.split(";").any { it.trim().substringBefore("=") == authCookieName }) {
                        // For example, with AuthCookieName "auth" the header "sid=1; auth=xyz"
                        // matches on its second part, while "authx=1" would not. The isFinishing
                        // check keeps a later page finish from starting LoginActivity again.
                        val loginActivityIntent = Intent(context, LoginActivity::class.java)

                        loginActivityIntent.putExtra("HAS_EXTERNAL_REGISTER", true)

                        this@LoginExternalActivity.startActivity(loginActivityIntent)
                        this@LoginExternalActivity.finish()
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    description?.let {
                        Log.d("Ext.Url Error", it)
                    }
                    Toast.makeText(context, description, Toast.LENGTH_SHORT).show()
                    // Loading this document replaces the failed page, and its own page finish also
                    // runs onPageFinished.
                    webView.loadData("<html><body><strong>Error</body></html>", "text/html", "utf-8")
                }
            }

            if (externalUrl != null) {
                webView.loadUrl(externalUrl)
            } else {
                dismissLoadingDialog()
            }
        } else {

            dismissLoadingDialog()

            Toast.makeText(
                context,
                getString(R.string.message_register_external),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
