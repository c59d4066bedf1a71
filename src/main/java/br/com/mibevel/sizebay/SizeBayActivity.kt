package br.com.mibevel.sizebay

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import br.com.mibevel.utils.ui.MibevelBaseActivity
import java.net.URI

class SizeBayActivity : MibevelBaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.size_bay_activity)

        var url: String? = intent.extras?.getString("url") ?: ""
        var webview: WebView? = null

        title = null
        setDisplayHomeAsUpEnabled(true)

        webview = findViewById<WebView>(R.id.webViewModal);

        try {
            val uri = URI(url)
            val query = if (uri.rawQuery == null) {
                "disableCloseApp=true"
            } else {
                uri.rawQuery + "&disableCloseApp=true"
            }
            // Appends disableCloseApp=true to the query, for example "a=1" becomes
            // "a=1&disableCloseApp=true". With no query, the flag becomes the whole query. The
            // parts stay as they were encoded, so an encoded "&" or "=" in a value stays in it.
            val newUri =
                URI(uri.scheme + ":" + uri.rawSchemeSpecificPart.substringBefore('?') + "?" + query + (uri.rawFragment?.let { "#$it" } ?: ""));

            webview!!.settings.javaScriptEnabled = true
            webview.loadUrl(newUri.toString())
        } catch (e: Exception) {
            Log.d("SizeBay", e.message.toString())
            finish()
        }

    }
}
