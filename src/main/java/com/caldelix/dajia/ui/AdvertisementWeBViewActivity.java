/*
 * Shows the web page passed in the "url" extra, following links inside the same WebView, putting
 * the page title in the bar and letting Back walk the page history before leaving the screen.
 */
package com.caldelix.dajia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldelix.dajia.R;

/**
 * 广告网页
 */
public class AdvertisementWeBViewActivity extends BaseActivity {

	private WebView mWebView;

	/**
	 * The extra key "url" must match the one read in onCreate.
	 */
	public static void active(Context context, String url) {
		Intent intent = new Intent(context, AdvertisementWeBViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement_webview);
		setLeftTitleOnClick();
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it inside this WebView instead of
				// another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each page's title replaces the bar title as it arrives.
				setBarTitle(title);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy; no call on mWebView may follow it.
		mWebView.destroy();
		super.onDestroy();
	}
}
