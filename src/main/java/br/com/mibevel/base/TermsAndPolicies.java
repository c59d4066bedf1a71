/*
 * Shows a web page whose title and address come from the TERMS_POLICIES_TITLE and
 * TERMS_POLICIES_URL intent extras. A loading dialog is shown from the start until the
 * WebViewClient reports onPageFinished. With no URL, it closes the dialog and finishes at once.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.AnalyticsHub;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

public class TermsAndPolicies extends MibevelBaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_terms_policies);

		setDisplayHomeAsUpEnabled(true);

		// Clears the activity title; the page title is shown in tx_title_webview instead.
		setTitle(null);

		WebView webView = findViewById(R.id.wv_terms_policies);
		showLoadingDialog();
		// The client is set before loadUrl so that onPageFinished can dismiss the loading dialog.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoadingDialog();
			}
		});
		TextView title = findViewById(R.id.tx_title_webview);
		title.setText(getIntent().getStringExtra("TERMS_POLICIES_TITLE"));
		String url = getIntent().getStringExtra("TERMS_POLICIES_URL");
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		} else {
			dismissLoadingDialog();
			this.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHub.INSTANCE.onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHub.INSTANCE.onActivityPaused(this);
	}

}
