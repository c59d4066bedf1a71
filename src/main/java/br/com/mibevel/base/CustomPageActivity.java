/*
 * Shows a web page chosen by intent extras: a URL from APP_LINK_REDIRECT, the HTML body of the
 * configured custom page matching CUSTOM_ID, or a body and title passed in directly. A loading
 * dialog stays up until the WebView reports a finished page. The screen closes when there is
 * neither a link nor a body. The title is copied into a field so onResume can report it as the
 * analytics screen name.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import analytics.AnalyticsHub;
import br.com.mibevel.provider.model.CustomPage;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import java.util.Iterator;

public class CustomPageActivity extends MibevelBaseActivity {

    private String title;

    public CustomPageActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558454);
        setDisplayHomeAsUpEnabled(true);

        String body = "";
        String link = "";

        // The title is cleared first, so a CUSTOM_ID with no match shows no stale title; that case
        // ends with an empty body and finishes.
        setTitle("");

        WebView webView = (WebView) this.findViewById(2131362557);
        showLoadingDialog();
        webView.setWebViewClient((android.webkit.WebViewClient) (new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDialog();
            }
        }));

        // APP_LINK_REDIRECT takes priority over CUSTOM_ID, and CUSTOM_ID over the directly passed
        // body and title.
        if (this.getIntent().hasExtra("APP_LINK_REDIRECT")) {
            link = this.getIntent().getStringExtra("APP_LINK_REDIRECT");
        } else if (this.getIntent().hasExtra("CUSTOM_ID")) {
            Iterator iterator = StoreConfig.getInstance(this).getCustomPages().iterator();

            while(iterator.hasNext()) {
                CustomPage page = (CustomPage)iterator.next();
                // The first page whose id equals CUSTOM_ID is used; with no match, body stays
                // empty.
                if (page.getId() == this.getIntent().getIntExtra("CUSTOM_ID", -1)) {
                    this.setTitle(page.getTitle());
                    body = page.getBody();
                    break;
                }
            }
        } else {
            body = this.getIntent().getStringExtra("CUSTOM_BODY");
            this.setTitle(this.getIntent().getStringExtra("CUSTOM_TITLE"));
        }

        if (this.getIntent().hasExtra("APP_LINK_REDIRECT")) {
            webView.loadUrl(link);
        } else if (!TextUtils.isEmpty((CharSequence)body)) {
            // With empty base and history URLs, the body is rendered as inline UTF-8 HTML.
            webView.loadDataWithBaseURL("", body, "text/html", "UTF-8", "");
        } else {
            // No page load will fire onPageFinished here, so the dialog shown earlier must be
            // dismissed by hand.
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHub hub = AnalyticsHub.INSTANCE;
        hub.onActivityResumed(this);
        // title can be null when CUSTOM_TITLE was absent, because setTitle stores null as is.
        hub.trackScreen(this, this.title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overriding setTitle keeps the field in step with every title change, including the ones
        // in onCreate.
        this.title = title == null ? null : title.toString();
        super.setTitle(title);
    }
}
