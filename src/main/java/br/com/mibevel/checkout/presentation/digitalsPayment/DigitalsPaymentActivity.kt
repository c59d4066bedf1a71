/*
 * Runs the screen for a digital payment whose kind comes from the TYPE_PAYMENT extra: onCreate
 * picks a layout and handlers for that type, decodes the payload, order and remaining time from
 * JSON extras, and passes them to DigitalsPaymentPresenter. The presenter-facing overrides then
 * store a Pix code and QR data, start a countdown, or route to success, failure or error handling.
 * On failure, each type's redirect button opens the provider page in a WebView, injects a script
 * that watches for fixed page texts, and registers a bridge object under the JavaScript name
 * Android. The countdown, activity results and lifecycle callbacks together decide when the fail
 * screen opens or the activity closes.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.base.CartActivity
import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.base.dialog.DialogActionListener
import br.com.mibevel.base.utils.DialogDismissClickListener
import br.com.mibevel.base.widget.MultiClickListener
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.AppPayLoad
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.widget.MibevelButton

import app.util.JsonResponseCallback
import ui.hide
import ui.show
import app.brandspage.ui.DispatchingClickListener
import app.model.postalcode.ResponseMessageModel

import com.google.gson.Gson

import java.util.Calendar
import java.util.concurrent.TimeUnit
import br.com.mibevel.base.ClickActionDispatcher

/**
 * Acts both as the Activity and as the DigitalsPaymentView the presenter is built with, so
 * presenter results arrive through the override methods below.
 */
class DigitalsPaymentActivity : MibevelBaseActivity(), DigitalsPaymentView {

    /**
     * Static entry points let code outside the class, including Java callers, reach the private
     * web view, copy and loader methods.
     */
    companion object {
        /**
         * Serves both as the request code for the fail screen and as the initial resultCode before
         * any result arrives.
         */
        const val NO_RESULT = 0

        /**
         * Returns the lazily bound payment web view, which resolves only once a layout has been
         * set.
         */
        @JvmStatic
        fun getWebViewPayment(activity: DigitalsPaymentActivity): WebView = activity.webView
        @JvmStatic
        fun copyPixCode(activity: DigitalsPaymentActivity) = activity.copyPixCode()
        @JvmStatic
        fun openPixAnotherMobile(activity: DigitalsPaymentActivity) = activity.openPixAnotherMobile()

        /**
         * Loads the transparent-checkout URL with the expiry and result watching script.
         */
        @JvmStatic
        fun loadExpiryWebView(order: Order?, activity: DigitalsPaymentActivity) = activity.loadExpiryWebView(order)

        /**
         * Uses the observer-based loader that the Pagaleve types also use after a failure.
         */
        @JvmStatic
        fun loadPixWebView(order: Order?, activity: DigitalsPaymentActivity) = activity.loadPixWebView(order)

        /**
         * Maps to showWebPayViewPayment, the loader with the title error check.
         */
        @JvmStatic
        fun loadWarnWebView(order: Order?, activity: DigitalsPaymentActivity) = activity.showWebPayViewPayment(order)
    }

    /**
     * lateinit, so it only exists after setTimeout; cancelTimer and onPause wrap cancel in try to
     * tolerate the uninitialized case.
     */
    private lateinit var timer: DigitalsPaymentActivity.PaymentCountDownTimer
    /**
     * Milliseconds left on the countdown, written by each tick and reset to 0 whenever the timer
     * is cancelled; forwarded to PixAnotherMobileActivity.
     */
    private var timeRemaining = 0L
    /**
     * Filled by showMessage; an empty or null value makes openPixAnotherMobile show the error
     * toast instead of opening the other screen.
     */
    private var qrCode: String? = null
    /**
     * Full code from loadUrl2; the copy button puts this full value on the clipboard, not the
     * shortened text on screen.
     */
    private var pixCode: String? = null
    /**
     * Last result code from the fail screen; 455 or 456 stops showLoading from opening that screen
     * again.
     */
    private var resultCode = NO_RESULT
    /**
     * Built with this activity as its view during construction, before onCreate runs.
     */
    private var presenter = DigitalsPaymentPresenter(this)
    /**
     * Replaced in onCreate by the TYPE_PAYMENT extra, which falls back to -1 and then closes the
     * activity.
     */
    private var paymentType = 21

    // Pix
    private val btnPayAnotherCel: MibevelButton by lazy { findViewById(R.id.btn_pay_another_cel) }
    /**
     * All view fields are lazy because the layout depends on the payment type, so none may be read
     * before setContentView has run in onCreate.
     */
    private val btnCopyCode: MibevelButton by lazy { findViewById(R.id.btn_copy_code) }
    private val tvPixCode: TextView by lazy { findViewById(R.id.tv_pix_code) }

    /**
     * Read for every payment type in onCreate to show the cart total.
     */
    private val tvTotal: TextView by lazy { findViewById(R.id.tv_value) }

    // Ame
    private val btnRedirectAme: Button by lazy { findViewById(R.id.btn_redirect_ame) }

    // Addi
    private val btnRedirectAddi: Button by lazy { findViewById(R.id.btn_redirect_addi) }

    // Place To Pay
    private val btnRedirectPlaceToPay: Button by lazy { findViewById(R.id.btn_redirect_place_to_pay) }

    // Webpay
    private val btnRedirectWebpay: Button by lazy { findViewById(R.id.btn_redirect_webpay) }

    // Pagaleve
    private val btnRedirectPagaleve: Button by lazy { findViewById(R.id.btn_redirect_pagaleve) }
    /**
     * Changed only for payment type 33.
     */
    private val txtDescription: TextView by lazy { findViewById(R.id.txt_description) }

    // Warn
    private val containerWarnDescription: ConstraintLayout by lazy { findViewById(R.id.container_warn_description) }

    /**
     * Ame layout link; its click goes to ActivityClickDispatcher.
     */
    private val textClickHere: View by lazy { findViewById(R.id.text_click_here) }
    private val tvClock: TextView by lazy {
        findViewById(R.id.tv_clock)
    }
    /**
     * Shared by all three loaders; each hides the native content and shows this view instead.
     */
    private val webView: WebView by lazy { findViewById(R.id.wv_payment) }
    /**
     * Native content hidden by every web view loader along with the footer.
     */
    private val container: LinearLayout by lazy { findViewById(R.id.container) }
    private val footer: LinearLayout by lazy { findViewById(R.id.footer) }

    /**
     * Holds the repository object itself; used after a successful order to reselect the saved
     * store.
     */
    private val sellerWhiteLabelRepository: SellerWhiteLabelRepository = SellerWhiteLabelRepository

    /**
     * Each loader registers a different one of these objects under the same name Android, so the
     * loader that ran last decides which object the page script reaches.
     */
    private val expiryBridge = ExpiryBridge()
    private val clickBridge = ClickBridge()
    private val cancelBridge = CancelBridge()

    /**
     * Set in onCreate from the payment type and shown in toasts when a code, order or payment is
     * missing.
     */
    private var errorMessage = ""

    // JavaScript bridges registered as "Android" on the payment web view
    class ExpiryBridge

    /**
     * Registered by loadPixWebView, whose script calls onClickListener and redirectToFinish.
     */
    class ClickBridge

    /**
     * Registered by showWebPayViewPayment, whose script calls finishWebView.
     */
    class CancelBridge

    /**
     * Stops the countdown before a web view takes over, so onFinish cannot open the fail screen
     * while the provider page is in use.
     */
    private fun cancelTimer() {
        // The try covers the case where setTimeout never ran and the lateinit timer is still
        // unset.
        try {
            timer.cancel()
            timeRemaining = 0L
        } catch (e: Exception) {
            Log.d("Error", "Erro in time")
        }
    }

    /**
     * Common WebView setup for all three loaders: allows scripts to open windows, enables DOM
     * storage, drops cache and back history, accepts first- and third-party cookies for this view,
     * and prefers cached content over the network.
     */
    private fun loadPaymentUrl(uri: Uri) {
        webView.loadUrl(uri.toString())
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.domStorageEnabled = true
        webView.clearCache(true)
        webView.clearHistory()
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
        }
        webView.settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
    }

    /**
     * Used by Ame, Addi and Place To Pay after a failure. A missing order, transparentCheckout or
     * url shows a toast and leaves the screen as it is.
     */
    private fun loadExpiryWebView(order: Order?) {
        val paymentUrl = order?.transparentCheckout?.url
        val uri = paymentUrl?.let { Uri.parse(it) }
        if (uri == null) {
            Toast.makeText(this, getString(R.string.checkout_payment_error), Toast.LENGTH_LONG).show()
            return
        }

        container.hide()
        footer.hide()
        // Cancels the countdown so its onFinish cannot open the fail screen while the user pays in
        // the page.
        cancelTimer()
        loadPaymentUrl(uri)
        webView.settings?.javaScriptEnabled = true
        webView.show()
        // Registered before the script runs so that calls to Android in the injected code can
        // reach expiryBridge.
        webView.addJavascriptInterface(expiryBridge, "Android")

        // cancelFlow hooks the exit-confirmation span inside .btn, and paymentFlow hooks the
        // button in #headlessui-dialog-5, both to redirectToFinish. The two scan functions compare
        // each p or span innerHTML exactly with fixed messages, calling closeWithDelay for expiry
        // texts and redirectToFinish for rejected or approved texts. Because the match is on exact
        // innerHTML, extra whitespace or nested markup in an element stops it matching.
        val script = "\n            function cancelFlow() {\n             const buttons = document.querySelectorAll('.btn span');\n             buttons.forEach(button => {\n                if (button.textContent.trim() === 'Si, salir del proceso') {\n                    button.addEventListener('click', function() {\n                         Android.redirectToFinish();\n                    });\n                }\n            });\n            }\n            \n             function paymentFlow() {\n                var testContainer = document.querySelector('#headlessui-dialog-5');\n                if(testContainer != null){\n                    var button = testContainer.querySelector('.btn');  \n                    button.addEventListener('click', function(evt){\n                        Android.redirectToFinish();\n                    }, false);\n                }\n            }\n            \n            function closeWebviewOnExpire(){\n    \n                    var verifyTexts = document.getElementsByTagName('p');\n    \n                    var qty = verifyTexts.length;\n    \n                    for (let index = 0; index < verifyTexts.length; index++) {\n                    const element = verifyTexts[index];\n    \n                    if(element.innerHTML == \"O tempo dispon\u00edvel para concluir o pagamento expirou\"){\n                       Android.closeWithDelay();\n                    }\n    \n                    if(element.innerHTML == \"O pagamento foi rejeitado\"){\n                       Android.redirectToFinish();\n                    }\n                    \n                    if(element.innerHTML == \"Transacci\u00f3n Aprobada\"){\n                        Android.redirectToFinish();\n                    }\n                    if(element.innerHTML == \"Transa\u00e7\u00e3o Aprovada\"){\n                        Android.redirectToFinish();\n                    }\n \n                }\n            }\n            \n            function closeWebviewOnExpireSpan(){\n          \n                var verifyTexts = document.getElementsByTagName('span');\n\n                var qty = verifyTexts.length;\n\n                for (let index = 0; index < verifyTexts.length; index++) {\n                const element = verifyTexts[index];\n\n                if(element.innerHTML == \"O tempo dispon\u00edvel para concluir o pagamento expirou\"){\n                    Android.closeWithDelay();\n                }\n                \n               if(element.innerHTML == \"El proceso de pago ha expirado\"){\n                    Android.closeWithDelay();\n                }\n\n                if(element.innerHTML == \"Transa\u00e7\u00e3o recusada\"){\n                    Android.redirectToFinish();\n                }\n\n                if(element.innerHTML == \"Transacci\u00f3n Rechazada\"){\n                    Android.redirectToFinish();\n                }\n\n                if(element.innerHTML == \"O pagamento foi rejeitado\"){\n                     Android.redirectToFinish();\n                }\n\n                if(element.innerHTML == \"El proceso de pago ha sido rechazado\"){\n                    Android.redirectToFinish();\n                }\n             \n                if(element.innerHTML == \"Transacci\u00f3n Aprobada\"){\n                    Android.redirectToFinish();     \n                }\n                \n                if(element.innerHTML == \"Transa\u00e7\u00e3o Aprovada\"){\n                   Android.redirectToFinish();       \n                }\n                        \n            }\n        }\n            cancelFlow();\n            paymentFlow();\n            closeWebviewOnExpire();\n            closeWebviewOnExpireSpan();  \n            "

        // Runs once at this point; later checks rely on the task posted below.
        webView.evaluateJavascript(script, null)

        val expiryTask = WebViewFlowCancelTask(this)
        // Posts WebViewFlowCancelTask one second later on the web view's handler.
        webView.postDelayed(expiryTask, 1000)

        webView.webChromeClient = WebChromeClient()
        // Set last, after the load has been requested.
        webView.webViewClient = PaymentWebViewClient()
    }

    /**
     * Webpay loader, also reached through loadWarnWebView. A missing URL shows the error toast,
     * like the other loaders.
     */
    private fun showWebPayViewPayment(order: Order?) {
        val paymentUrl = order?.transparentCheckout?.url
        val uri = paymentUrl?.let { Uri.parse(it) }
        if (uri == null) {
            Toast.makeText(this, getString(R.string.checkout_payment_error), Toast.LENGTH_LONG).show()
            return
        }

        container.hide()
        footer.hide()
        // Also hides the warning container from the Webpay layout, which the other loaders do not
        // touch.
        containerWarnDescription.hide()

        // The client is set before loadPaymentUrl so the first load is covered: the callback shows
        // the loading dialog while a page loads and dismisses it when loading stops.
        webView.webViewClient = LoadingWebViewClient { isLoading ->
            if (isLoading) showLoadingDialog()
            else dismissLoadingDialog()
        }

        loadPaymentUrl(uri)
        cancelTimer()
        webView.show()
        webView.webChromeClient = WebChromeClient()

        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(cancelBridge, "Android")

        // Calls Android.finishWebView when the lowercased page title contains the text erro. For
        // example, a title of Error 404 lowercases to error 404, which contains erro and also
        // triggers it.
        val script = "function cancelFlow() {  \n            var titleElement = document.querySelector('title');\n            if (titleElement && titleElement.textContent.trim().toLowerCase().includes('erro')) {\n             Android.finishWebView();       \n            }\n        }\n        \n       cancelFlow();\n         "

        webView.evaluateJavascript(script, null)

        val webPayTask = WebViewErrorCheckTask(this)
        // Posts WebViewErrorCheckTask after a 5 ms delay.
        webView.postDelayed(webPayTask, 5)
    }

    /**
     * Despite its name, this loader is wired only to the Pagaleve types (32 to 35) in
     * showOrderFailure. It leaves the current webViewClient unchanged.
     */
    private fun loadPixWebView(order: Order?) {
        val paymentUrl = order?.transparentCheckout?.url
        val uri = paymentUrl?.let { Uri.parse(it) }
        if (uri == null) {
            Toast.makeText(this, getString(R.string.checkout_payment_error), Toast.LENGTH_LONG).show()
            return
        }

        container.hide()
        footer.hide()

        cancelTimer()
        loadPaymentUrl(uri)
        webView.settings?.javaScriptEnabled = true
        webView.show()
        webView.addJavascriptInterface(clickBridge, "Android")

        // A MutationObserver on document.body runs again on every DOM change. For each
        // MuiButton-label element and link whose trimmed text equals a fixed label, it adds one
        // click listener that calls onClickListener or redirectToFinish. The hasListener flag
        // stops repeated mutations from adding duplicate listeners.
        val script = "\n          function closeWebviewOnShowError() {\n            const observer = new MutationObserver(function(mutations) {\n                mutations.forEach(function(mutation) {\n                    var buttonElements = document.getElementsByClassName(\"MuiButton-label\");\n                    for (let index = 0; index < buttonElements.length; index++) {\n                        const element = buttonElements[index];\n                        \n                        if (element.textContent.trim() === \"Responder e voltar \u00e0 loja\" && !element.hasListener) {\n                            element.addEventListener('click', function() {\n                               Android.onClickListener();\n                            });\n                            element.hasListener = true;\n                        }\n                    }\n                    \n                    var linkElements = document.getElementsByTagName(\"a\");\n                    for (let index = 0; index < linkElements.length; index++) {\n                        const element = linkElements[index];\n                        \n                        if (element.textContent.trim() === \"Finalizar compra agora\" && !element.hasListener) {\n                            element.addEventListener('click', function() {\n                                 Android.redirectToFinish();\n                            });\n                            element.hasListener = true;\n                        }\n                    }\n                });\n            });\n            \n            observer.observe(document.body, { childList: true, subtree: true });\n        }\n        \n        closeWebviewOnShowError();\n        "

        webView.evaluateJavascript(script, null)
        val closeOnErrorTask = WebViewCloseOnErrorTask(this)
        // Posts WebViewCloseOnErrorTask after one second.
        webView.postDelayed(closeOnErrorTask, 1000)

        webView.webChromeClient = WebChromeClient()
    }

    /**
     * Copies the full pixCode under the clip label Pix Code and confirms with a short toast.
     */
    private fun copyPixCode() {
        val clipBoard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Pix Code", pixCode)
        clipBoard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.copy_pix_message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens PixAnotherMobileActivity with the remaining time, the QR data and the payload and
     * order as JSON. For each of the payload and order, the presenter's copy is preferred and the
     * launch intent extra is used when the presenter has none.
     */
    private fun openPixAnotherMobile() {
        if (qrCode.isNullOrEmpty()) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(this, PixAnotherMobileActivity::class.java)

            /* Get app payload */
            intent.putExtra("TIME_REMAINING", timeRemaining)
            intent.putExtra("QR_CODE_IMAGE", qrCode)

            val gson = Gson()
            // Gson serializes a null presenter payload as the text null, which the fallback below
            // then replaces.
            var appPayLoadString: String = gson.toJson(presenter.appPayload)

            if (presenter.appPayload == null) {
                // A missing extra becomes an empty string, which Gson parses to null. A parse
                // exception also gives null, so the forwarded value can still be the text null.
                val appPayload: AppPayLoad? = try {
                    val gson = Gson()
                    gson.fromJson(this@DigitalsPaymentActivity.intent.getStringExtra("APP_PAY_LOAD") ?: "", AppPayLoad::class.java)
                } catch (e: java.lang.Exception) {
                    null
                }

                appPayLoadString = gson.toJson(appPayload)
            }

            intent.putExtra("APP_PAY_LOAD", appPayLoadString)

            /* Get order */
            var orderString: String = gson.toJson(presenter.order)

            // Same fallback as the payload: re-reads APP_ORDER from the intent that launched this
            // activity.
            if (presenter.order == null) {
                val order: Order? = try {
                    val gson = Gson()
                    val orderString = this@DigitalsPaymentActivity.intent.getStringExtra("APP_ORDER") ?: ""
                    gson.fromJson(orderString, Order::class.java)
                } catch (e: java.lang.Exception) {
                    null
                }

                orderString = gson.toJson(order)
            }

            intent.putExtra("APP_ORDER", orderString)
            startActivity(intent)
        }
    }

    /**
     * The order matters: the extras are decoded first, the layout is chosen next because every
     * lazy view depends on it, and the presenter is started last so its callbacks find the views
     * in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Getting app payload */
        val payload: AppPayLoad? = try {
            val gson = Gson()
            // Malformed JSON is caught and yields a null payload, which is passed on to the
            // presenter unchanged.
            gson.fromJson(intent.getStringExtra("APP_PAY_LOAD") ?: "", AppPayLoad::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        /* Getting time remaining */
        val time: Long = intent.getLongExtra("TIME_REMAINING", 0)

        /* Getting order */
        val order: Order? = try {
            val gson = Gson()
            val orderString = intent.getStringExtra("APP_ORDER") ?: ""
            gson.fromJson(orderString, Order::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        /* Getting Payment type */
        paymentType = intent.getIntExtra("TYPE_PAYMENT", -1)

        // Only 21 and 29 have their own messages; every other value, including Addi, Webpay,
        // Pagaleve and -1, gets the Ame error text.
        errorMessage = when (paymentType) {
            21 -> getString(R.string.checkout_pix_error_generate_code)
            29 -> getString(R.string.checkout_place_to_pay_error_generate_code)
            else -> getString(R.string.checkout_ame_error_generate_code)
        }

        when (paymentType) {
            // Pix
            21 -> {
                // Only the Pix layout wires copy and other-phone buttons directly; the other types
                // wire their redirect buttons later in showOrderFailure.
                setContentView(R.layout.view_order_pix)
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.pix_title)

                btnPayAnotherCel.setOnClickListener { openPixAnotherMobile() }
                btnCopyCode.setOnClickListener { copyPixCode() }
            }

            // Pagaleve
            32, 33, 34, 35 -> {
                setContentView(R.layout.view_order_pagaleve)
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.pagaleve_title)

                // Only 33 of the four Pagaleve codes replaces the button text and description; 32,
                // 34 and 35 keep the layout's defaults.
                if(paymentType == 33) {
                    btnRedirectPagaleve.setText(R.string.redirect_pagaleve)
                    txtDescription.setText(R.string.digitals_message_description_pagaleve)
                }

            }

            // Ame
            24 -> {
                setContentView(R.layout.view_order_ame)
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.ame_title)

                textClickHere.setOnClickListener(ActivityClickDispatcher(this, 14))
            }

            // Addi
            27 -> {
                setContentView(R.layout.view_order_addi)
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.addi_title)
            }

            // Place To Pay
            29 -> {
                setContentView(R.layout.view_order_place_to_pay)
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.place_to_pay_title)
            }

            // Webpay
            30 -> {
                setContentView(R.layout.view_payment_warn)
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.payment_type_error)

                containerWarnDescription.setOnClickListener(ClickActionDispatcher(this, 17))
            }

            else -> {
                // Any unknown type, including the -1 default, closes the activity before a layout
                // is set or the presenter is started.
                finish()
                return
            }
        }

        // A null cart shows a total of 0.
        tvTotal.text = CurrencyFormatter.formatCurrency(CartManager.cart?.total ?: 0f)

        // Starts the presenter flow with whatever was decoded; null payload and null order are
        // passed as they are.
        presenter.startPayment(payload, time, order, paymentType)
    }

    /**
     * Receives the Pix code. It shows the first 21 characters plus an ellipsis and keeps the full
     * string for copying; a non-null check guards against a null url.
     */
    override fun loadUrl2(url: String?) {
        if (url is String) {
            tvPixCode.text = url.substring(0, 21) + "..."
            pixCode = url
        }
    }

    /**
     * Creates the timer that onPause and cancelTimer later cancel. A second call replaces the
     * reference without cancelling the earlier timer.
     */
    override fun setTimeout(time: Long) {
        timer = PaymentCountDownTimer(time, this)
        timer.start()
    }

    override fun getRemainingTime(): Long {
        return timeRemaining
    }

    /**
     * The message is kept as QR data for openPixAnotherMobile rather than shown.
     */
    override fun showMessage(message: String?) {
        this.qrCode = message
    }

    /**
     * A null order only shows a toast. Otherwise the countdown is stopped, the order is dated now
     * and serialized, the cart is cleared and refreshed, and the confirmation screen opens.
     */
    override fun showOrderSuccess(order: Order?) {
        if (order == null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            return
        }

        timer.cancel()
        val gson = Gson()
        // Set before serialization so the JSON passed to PlaceOrderViewActivity carries the
        // current time in ISO 8601 form.
        order.createDate = DateFormatter.formatIso8601(Calendar.getInstance().time)

        val orderString = gson.toJson(order)

        try {
            val cartManager = CartManager
            cartManager.clearCart()

            // The refresh runs asynchronously; the navigation below does not wait for it. On
            // success, white-label setups reselect the saved store for the stored postal code,
            // using an empty string when none is stored.
            cartManager.refreshCart(object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(responseObject: Cart) {
                    val cart = responseObject as Cart?
                    if (sellerWhiteLabelRepository.hasDefaultConfig()) {
                        val currentPostalCode = MibevelServiceConfig.whiteLabelSelectedPostalCode
                        sellerWhiteLabelRepository.selectStoreForPostalCode(currentPostalCode
                                ?: "", sellerWhiteLabelRepository.getSavedStore(), object : JsonResponseCallback<ResponseMessageModel>(ResponseMessageModel::class.java) {
                            override fun onSuccess(responseObject: ResponseMessageModel) {
                                val response = responseObject as ResponseMessageModel?
                            }

                            override fun onError(error: MibevelError) {
                            }
                        })
                    }
                }

                override fun onError(error: MibevelError) {
                    Log.e("error_pix", error.message)
                }
            })
        } catch (e: java.lang.Exception) {
            // Exceptions from clearing or refreshing the cart are only logged, so navigation to
            // the confirmation still happens.
            Log.e("error_pix", e.message ?: "")
        }

        val intent = Intent(this, PlaceOrderViewActivity::class.java)
        intent.putExtra("ORDER", orderString)
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above PlaceOrderViewActivity when it is
        // already in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Wires each type's redirect button to its web view loader with this order. Pix (21) gets no
     * handler here, and types without a matching button are ignored.
     */
    override fun showOrderFailure(order: Order?) {
        when (paymentType) {
            24 -> btnRedirectAme.setOnClickListener { loadExpiryWebView(order) }
            27 -> btnRedirectAddi.setOnClickListener { loadExpiryWebView(order) }
            29 -> btnRedirectPlaceToPay.setOnClickListener { loadExpiryWebView(order) }
            30 -> btnRedirectWebpay.setOnClickListener { showWebPayViewPayment(order) }
            32, 33, 34, 35 -> btnRedirectPagaleve.setOnClickListener { loadPixWebView(order) }
        }
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Shows the error toast and then a dialog whose message comes from the store configuration, or
     * from the bundled string when the configuration has none.
     */
    override fun finishPayment() {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()

        val mibevelDialog = MibevelDialog(this, MibevelDialog.Type.ERROR)
        mibevelDialog.setTitle(R.string.finish_transaction_title_error)
        val messageInPixError = StoreConfig.getString(ConfigurationEnum.textMessageInPixError) ?: getString(R.string.finish_transaction_alert_description_error)
        mibevelDialog.setMessageText(messageInPixError)
        mibevelDialog.setPositiveButtonTextRes(R.string.finish_transaction_positive_button)
        mibevelDialog.setSecondaryButtonText(getString(R.string.finish_transaction_secondary_button))
        mibevelDialog.setPositiveButtonListener(MultiClickListener(this, mibevelDialog, this))
        mibevelDialog.setSecondaryButtonListener(DialogActionListener(this, mibevelDialog, this))
        mibevelDialog.show()
    }

    /**
     * Web view cleanup runs after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearWebViewResources()
    }

    /**
     * Removes all cookies held by the app-wide CookieManager, not only this page's, then clears
     * the cache and detaches the chrome client.
     */
    private fun clearWebViewResources() {
        webView?.apply {
            CookieManager.getInstance().removeAllCookies(null)
            clearCache(true)
            webChromeClient = null
        }
    }

    /**
     * Stops the countdown whenever the screen leaves the foreground and resets timeRemaining to 0.
     * Nothing in onResume restarts it.
     */
    override fun onPause() {
        try {
            timer.cancel()
            timeRemaining = 0L
        } catch (e: Exception) {

        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * When the user returns, asks the presenter to check status using the first payment
     * authorization's transaction and payment ids; a null order or collection passes nulls.
     */
    override fun onRestart() {
        val mainPaymentInfo = presenter.order?.paymentAuthorizationAppCollection?.get(0)
        presenter.checkStatusPayment(mainPaymentInfo?.appPayload?.transactionId, mainPaymentInfo?.appPayload?.paymentId)

        super.onRestart()
    }

    /**
     * Replaces the default back action with a confirmation dialog and does not call super, so back
     * never closes the screen directly.
     */
    override fun onBackPressed() {
        val mibevelDialog = MibevelDialog(this, MibevelDialog.Type.ERROR)
        mibevelDialog.setTitle(R.string.finish_transaction_title)
        mibevelDialog.setMessageRes(R.string.finish_transaction_message)
        mibevelDialog.setPositiveButtonTextRes(R.string.finish_transaction_positive_button)
        mibevelDialog.setSecondaryButtonText(getString(R.string.finish_transaction_secondary_button))
        mibevelDialog.setPositiveButtonListener(DispatchingClickListener(this, 1, mibevelDialog, this))
        mibevelDialog.setSecondaryButtonListener(DialogDismissClickListener(mibevelDialog, 2))
        mibevelDialog.show()
    }

    /**
     * Ticks once per second from the given duration; onFinish reaches the fail screen through
     * showLoading.
     */
    class PaymentCountDownTimer(time: Long, private val activity: DigitalsPaymentActivity) : CountDownTimer(time,
            1000) {
        override fun onFinish() {
            activity.showLoading()
        }

        /**
         * Keeps timeRemaining current and shows minutes and seconds, dropping hours. For example,
         * 125000 ms gives 2 - 0 minutes and 125 - 120 seconds, so 02:05; 3725000 ms gives 62 - 60
         * and 3725 - 3720, also 02:05.
         */
        override fun onTick(millisUntilFinished: Long) {
            activity.timeRemaining = millisUntilFinished
            activity.tvClock?.let {
                it.text = "" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))

                )
            }
        }
    }

    /**
     * Called when the countdown ends. It opens DigitalsPaymentFailActivity with the payment type
     * unless an earlier result was 455 or 456.
     */
    override fun showLoading() {
        if (resultCode == 455 || resultCode == 456) return
        val intent = Intent(this, DigitalsPaymentFailActivity::class.java)
        intent.putExtra("PAYMENT_TYPE", paymentType)
        startActivityForResult(intent, NO_RESULT)
    }

    /**
     * Stores the result so showLoading can skip the fail screen later. Code 455 is passed on to
     * this activity's caller before finishing; 456 finishes without setting a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.resultCode = resultCode
        if (resultCode == 455) {
            setResult(455)
            finish()
        }
        if (resultCode == 456) {
            finish()
        }
    }
}
