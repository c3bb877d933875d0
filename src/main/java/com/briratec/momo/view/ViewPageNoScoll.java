/*
 * Both touch methods return false, so the pager never takes a gesture: touches go to its pages or
 * back up to the parent. The one-argument setCurrentItem always passes smoothScroll false.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for bottom tabs: it cannot be swiped, and setCurrentItem jumps to the page without
 * sliding across the pages between.
 */
public class ViewPageNoScoll extends ViewPager {

	public ViewPageNoScoll(Context context) {
		super(context);
	}

	public ViewPageNoScoll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
