/*
 * Wraps a WebView, built as an MWebView, in the pull-to-refresh base. It is ready to pull down at
 * scroll offset 0 and ready to pull up once the scroll reaches the bottom of the page.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Pull to refresh around a WebView (an MWebView). */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new MWebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		WebView webView = getRefreshableView();
		// The content height is scaled by the display density before being compared with pixel
		// sizes; e.g. 1000 at density 2.0 gives 2000 px, so an 800 px view is at its end from
		// offset 1200.
		float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
		return webView.getScrollY() >= (int) Math.floor(contentHeight) - webView.getHeight();
	}
}
