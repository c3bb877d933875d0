/*
 * Shows one web page in a WebView. The address is read from the arguments in onCreate, and the
 * view is built and loaded once. Later calls to onCreateView return the same view, and the WebView
 * is destroyed together with the fragment.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briratec.momo.R;

/**
 * 网页栏目：首页栏目里没有对应页面的栏目，打开栏目自带的网址
 */
public class WebViewFragment extends BaseFragment {

	private static final String WEB_URL = "web_url";

	private View mRootView;
	private WebView wv_fragment;
	private String url;

	/**
	 * @param url
	 *            栏目的网址（ChannelItem.getContent()）
	 */
	public static Fragment newInstance(String url) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(WEB_URL, url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString(WEB_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view and its loaded page are kept, so recreating the fragment's view does not
		// reload the page.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_webview, null);
			doInitFindView();
			doInitData();
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		// A view still attached to its old container cannot be added to a new one, so it is
		// detached first.
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void doInitFindView() {
		wv_fragment = (WebView) mRootView.findViewById(R.id.wv_fragment);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void doInitData() {
		WebSettings settings = wv_fragment.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 页面里的链接在本页打开
		wv_fragment.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		// A null or empty address leaves the WebView blank.
		if (url != null && url.length() > 0) {
			wv_fragment.loadUrl(url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked because onCreateView may never have run.
		if (wv_fragment != null) {
			wv_fragment.destroy();
		}
	}
}
