/*
 * Shows a single row holding one WebView that displays the page at the current url. The WebView is
 * made on the first getView call, and every later call returns that same view. changeData only
 * stores the url until then, and the first getView loads it. The context is registered as the
 * page's JavaScript object, so links to another host are sent to an outside viewer instead. After
 * each page finishes, the owner list is asked to lay out again so the row can take the page's
 * height.
 */
package com.caldelix.dajia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 一行H5页面（介绍、规则、结果、抽奖、个人主页）。宿主Activity作为页面的JavaScript接口。
 */
public class GameDescAdapter extends FixedHeaderListViewBaseAdapter {

	/** name of the host object seen by the page's JavaScript */
	public static final String JS_NAME = "dajia";

	private String mUrl;
	/**
	 * The only WebView; any convertView the list passes back is ignored.
	 */
	private WebView mWebView;
	private ListView mOwnerListView;

	public GameDescAdapter(Context context) {
		super(context);
	}

	public void setOwnerListView(ListView listView) {
		mOwnerListView = listView;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * 显示url的页面；为空时显示空白页
	 */
	public void changeData(String url) {
		mUrl = url;
		if (mWebView != null) {
			// With no WebView yet, the url is just kept; getView loads it when it creates the
			// view.
			load();
		}
		notifyDataSetChanged();
	}

	private void load() {
		mWebView.loadUrl(TextUtils.isEmpty(mUrl) ? "about:blank" : mUrl);
	}

	private boolean isSameHost(String url) {
		// With no current page, every link counts as foreign and is opened outside.
		if (TextUtils.isEmpty(mUrl) || url == null) {
			return false;
		}
		String host = Uri.parse(mUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public String getItem(int position) {
		return mUrl;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mWebView == null) {
			mWebView = new WebView(mContext);
			mWebView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(mContext, JS_NAME);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// other sites open in the browser, away from the host's JavaScript interface
					if (isSameHost(url)) {
						view.loadUrl(url);
					} else {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					// True in both branches, because each one has already dealt with the url
					// itself.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// the row height follows the page
					if (mOwnerListView != null) {
						mOwnerListView.requestLayout();
					}
				}
			});
			load();
		}
		return mWebView;
	}

	@Override
	public int getType() {
		return 0;
	}
}
