/*
 * Hands each navigation request that carries a URL to the owning fragment's loadUri and reports it
 * as handled. Requests without a URL get the default WebView handling.
 */
package br.com.mibevel.browser.presentation.browser

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class BrowserWebViewClient internal constructor(
        private val fragment: InAppBrowserFragment
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request?.url != null) {
            fragment.loadUri(request.url)
            // Returning true keeps the WebView from loading the URL itself, so the fragment alone
            // decides what loads.
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
    }
}
