/*
 * Overrides startScroll so that, once set, a fixed duration replaces the one passed in. The
 * ViewPager still computes the positions; only the time each scroll takes changes.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller put into a ViewPager's mScroller field (view/CarouselTextView): once setmDuration
 * is called, every page change of that ViewPager takes that many ms; before, the durations the
 * ViewPager asks for stay.
 */
public class SpeedScroller extends Scroller {
	private int mDuration;

	public SpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Zero or a negative value means no override, so setmDuration(0) gives the ViewPager its
		// own durations back.
		super.startScroll(startX, startY, dx, dy, mDuration > 0 ? mDuration : duration);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}
}
