/*
 * Shows a server-provided web page inside a WebView. onCreate shows the loading dialog and asks
 * CartService for a Webview description, and its listener hands the reply to loadWebview.
 * loadWebview builds a Cookie header from the reply, clears stored cookies, cache and history,
 * loads the URI, and installs clients that inject the reply's script after each page finishes and
 * handle page alerts. Back presses walk the WebView history before closing the screen, and
 * analytics tracking follows the pause and resume cycle. The cart adapter callbacks do nothing
 * here.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import analytics.AnalyticsHub;
import br.com.mibevel.base.adapter.CartAdapter;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.model.Webview;
import br.com.mibevel.subscription.models.SubscriptionAction;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import cart.service.CartService;
import cart.WebviewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity default para adicionar uma webview
 */
public class WebviewActivity extends MibevelBaseActivity implements CartAdapter.CartAdapterListener {

    /**
     * Points at this same instance and is set in onCreate; the alert handler uses it to get the
     * application context.
     */
    private WebviewActivity activity;
    /**
     * Script text from the latest reply, run in every page that finishes loading; it is null until
     * loadWebview runs.
     */
    private String script;
    /**
     * Null until a reply arrives, which is why onKeyDown checks it before going back.
     */
    WebView webView;
    private RelativeLayout progressLayout;
    /**
     * Starts false, so the first onResume after onCreate does not report a second resume to
     * AnalyticsHub.
     */
    private boolean trackingPaused = false;

    /**
     * Listener for CartService.getWebview. A reply goes to loadWebview, which closes the loading
     * dialog itself; an error closes the dialog and is shown through showError.
     */
    WebviewListener webviewCallback = new WebviewListener() {
        @Override
        public void returnWebview(@NonNull Webview response) {
            loadWebview(response);
        }

        @Override
        public void returnError(@NonNull MibevelError error) {
            dismissLoadingDialog();
            showError(error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking starts here rather than in onResume, which is why trackingPaused is needed.
        AnalyticsHub.INSTANCE.onActivityResumed(this);
        setContentView(R.layout.activity_webview);
        setTitle(getResources().getString(R.string.back_site));
        setDisplayHomeAsUpEnabled(true);
        activity = this;
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // The loading dialog stays up until the listener answers.
        showLoadingDialog();
        CartService.getInstance().getWebview(webviewCallback);

    }

    /**
     * Touches views and the WebView, which Android allows only on the main thread. Each call
     * resets the WebView's cookies, cache and history and reinstalls both clients.
     */
    public final void loadWebview(Webview response) {
        dismissLoadingDialog();
        script = response.getScript();
        webView = findViewById(R.id.webview);
        // Only a Cookie header is added, and it travels with this first request.
        Map<String, String> xtraHeaders = new HashMap<>();

        Map<String, String> cookies = response.getCookies();
        String xtraCookies = "";
        // Each entry is appended as name=value followed by a semicolon, with no spaces. For
        // example, a map {a=1, b=2} gives "a=1;b=2;", in the map's iteration order, and an empty
        // map gives an empty Cookie header.
        for (String c : cookies.keySet()) {
            xtraCookies += c + "=" + cookies.get(c) + ";";
        }
        xtraHeaders.put("Cookie", xtraCookies);
        // Stored cookies, cache and history are wiped first, so the first request carries only the
        // header cookies, and back navigation cannot reach pages from an earlier load.
        CookieManager.getInstance().removeAllCookie();
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(response.getUri(), xtraHeaders);
        // JavaScript is enabled because the reply's script is injected through a javascript: URL
        // after each page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs get neither universal access nor file-to-file access.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            // Page alerts are shown as toasts instead of dialogs. The text "mibevelGoHome", matched
            // without regard to case, clears the cart and returns to HomeActivity.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // confirm() releases the page's blocked alert call at once, because no native
                // dialog is shown to do it.
                result.confirm();

                if (message.equalsIgnoreCase("mibevelGoHome")) {
                    // HomeActivity is started before the cart is cleared and this screen finishes.
                    startActivity(new Intent(WebviewActivity.this, HomeActivity.class));
                    CartManager.INSTANCE.clearCart();
                    finish();
                } else {
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                // Returning true tells the WebView the alert was handled, so it shows no default
                // dialog.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("url", url);
                // The script is injected after every finished page, so navigating within the
                // WebView runs it again.
                view.loadUrl("javascript:" + script);
                dismissLoadingDialog();
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows both the loading dialog and the inline progress layout,
                // and onPageFinished hides both again.
                showLoadingDialog();
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the action bar shows no menu entries.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history. At its start, or before any page is
        // set up, the activity finishes instead. The event is consumed either way.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack())
                webView.goBack();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen directly, without walking the page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onActivityResumed, and the flag records that the next onResume must report a
        // resume again.
        AnalyticsHub.INSTANCE.onActivityPaused(this);
        trackingPaused = true;
    }

    // onCreate starts the tracking; after a pause it is started again here.
    @Override
    protected void onResume() {
        super.onResume();
        if (trackingPaused) {
            trackingPaused = false;
            AnalyticsHub.INSTANCE.onActivityResumed(this);
        }
    }

    /**
     * None of the cart adapter callbacks from here down changes anything on this screen; only
     * isCheckoutLocked returns a value.
     */
    @Override
    public void onPostalCodeChanged(String postalCode) {

    }

    @Override
    public void onFreightRequested() {

    }

    @Override
    public void onSubscriptionAction(@NonNull SubscriptionAction action) {

    }

    @Override
    public void onShippingOptionsChanged(String shippingCodeName, List cartShippingResponse) {

    }

    @Override
    public void onEmployeeSelected(Employee employee) {

    }

    @Override
    public void onEmployeeCodeChanged(String employeeCode) {

    }

    @Override
    public void onGiftCardChanged(String giftCardCode) {

    }

    @Override
    public void onItemQuantityChanged(CartItem item, int quantity) {

    }

    @Override
    public void onItemNoteChanged(String note) {

    }

    @Override
    public void onOfferingSelected(Offering offering, int offeringPosition) {

    }

    @Override
    public void onItemClicked(CartItem item) {

    }

    @Override
    public void onItemRemoved(CartItem item) {

    }

    @Override
    public void onItemsUpdated(List<CartItem> items) {

    }

    @Override
    public void onAttachmentsSubmitted(String itemId, ArrayList attachments) {

    }

    @Override
    public void onCartRefreshed() {

    }

    @Override
    public void onCartCleared() {

    }

    @Override
    public void refreshCart() {

    }

    @Override
    public boolean isCheckoutLocked() {
        // Always false, so this screen never reports checkout as locked.
        return false;
    }

}
