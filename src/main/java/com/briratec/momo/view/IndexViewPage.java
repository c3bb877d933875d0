/*
 * Gates the pager's touch handling on a single flag. While setScanScroll(false) holds, both touch
 * callbacks answer false without asking ViewPager, so no drag can begin, but setCurrentItem still
 * changes pages.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setScanScroll(false)); pages can still be changed
 * with setCurrentItem.
 */
public class IndexViewPage extends ViewPager {

	private boolean mScanScroll = true;

	public IndexViewPage(Context context) {
		super(context);
	}

	public IndexViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether the user may swipe between pages. */
	public void setScanScroll(boolean scanScroll) {
		mScanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves every touch with the page's children, which keep working
		// while swiping is off.
		return mScanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScanScroll && super.onTouchEvent(ev);
	}
}
