/*
 * Wraps a ScrollView in the pull-to-refresh base. A pull down is allowed at scroll offset 0, and a
 * pull up once the offset reaches the content height minus the view height.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** Pull to refresh around a ScrollView; callers add the content to getRefreshableView(). */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so a pull up is always allowed.
		if (content == null) {
			return true;
		}
		// Example: 1500 px of content in a 600 px view is at its end from offset 900; content
		// shorter than the view gives a negative bound, so it is always ready.
		return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}
}
