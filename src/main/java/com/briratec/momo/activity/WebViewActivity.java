/*
 * Generic in-app browser: the "url" and "title" extras drive a WebView with JavaScript, DOM
 * storage and wide-viewport scaling on, and every link the page follows loads in the same WebView.
 * A ProgressBar shows from page start to page finish and follows the chrome client's progress.
 * Back first walks the WebView's history, and the optional "toFash" button forwards the caller's
 * "bundle_type" Bundle to InformationActivity.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.UIUtils;

/**
 * 网页页面：标题栏（返回、标题）加 WebView。
 * extras: "url" 要打开的地址，"title" 标题；
 * "toFash" 为 true 时（资讯页的“动图”入口）标题栏多一个“潮流2ch”按钮，
 * 带着同一个 "bundle_type" Bundle 打开 InformationActivity 的潮流2ch 列表。
 */
public class WebViewActivity extends ITMOBaseActivity implements View.OnClickListener {
	private LinearLayout ly_title, ll_back;
	private TextView tv_title, tv_webview_fash;
	private WebView wv_webview;
	private ProgressBar progress;
	/**
	 * Taken from the "url" extra; when it is null or empty nothing is loaded and the page stays
	 * blank.
	 */
	private String url;
	private boolean toFash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_webview_fash = (TextView) findViewById(R.id.tv_webview_fash);
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		progress = (ProgressBar) findViewById(R.id.progress);
		ll_back.setOnClickListener(this);
		tv_webview_fash.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		url = getIntent().getStringExtra("url");
		tv_title.setText(getIntent().getStringExtra("title"));
		toFash = getIntent().getBooleanExtra("toFash", false);
		tv_webview_fash.setVisibility(toFash ? View.VISIBLE : View.GONE);

		WebSettings settings = wv_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 页面里的链接在本页打开
		wv_webview.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation inside this view instead
			// of passing the link to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		wv_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs 0 to 100; showing and hiding the bar is left to onPageStarted and
				// onPageFinished.
				progress.setProgress(newProgress);
			}
		});
		if (!TextUtils.isEmpty(url)) {
			wv_webview.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			// Applied right after finish so this exit animation replaces the default transition.
			overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
			break;
		case R.id.tv_webview_fash:
			// 按类名打开：网页页被很多页面用到，不让它等资讯列表那一串旧页面编译
			Intent intent = new Intent(this, InformationActivity.class);
			intent.putExtra("isFash", true);
			// Passes the caller's Bundle through unchanged; if none was sent, InformationActivity
			// gets null for this key.
			intent.putExtra("bundle_type", getIntent().getBundleExtra("bundle_type"));
			startActivity(intent);
			break;
		}
	}

	/** 返回键先在网页里后退，退到头再关闭页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, after following two links from the first page, two presses step back to it
		// and a third press closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_webview.canGoBack()) {
			wv_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Destroying the WebView frees its native resources before the activity goes.
		wv_webview.destroy();
		super.onDestroy();
	}
}
