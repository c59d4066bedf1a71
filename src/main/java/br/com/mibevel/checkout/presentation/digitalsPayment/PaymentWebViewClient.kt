package br.com.mibevel.checkout.presentation.digitalsPayment

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps the payment page's navigation inside the screen's web view. */
class PaymentWebViewClient : WebViewClient()

/** Tells [onLoading] when a payment page starts (true) and ends (false) loading. */
class LoadingWebViewClient(private val onLoading: (Boolean) -> Unit) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onLoading(true)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onLoading(false)
    }
}
