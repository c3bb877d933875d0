/*
 * Only interception is guarded: if ViewPager's own check throws IllegalArgumentException, the
 * event is not intercepted and stays with the page. onTouchEvent is inherited unchanged.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the wallpaper images. Its pages are zoomable PhotoViews, whose pinch gestures
 * can make ViewPager's own touch handling throw IllegalArgumentException (pointer index out of
 * range); such an event is then left to the page.
 */
public class HunkViewPager extends ViewPager {

	public HunkViewPager(Context context) {
		super(context);
	}

	public HunkViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Normal events get ViewPager's usual paging decision.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
