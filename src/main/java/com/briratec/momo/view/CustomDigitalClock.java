/*
 * setEndTime stores the target and calls tick, which shows the remaining time and, while the view
 * is attached, posts the next tick for when the display changes. Attaching restarts the ticks and
 * detaching removes them, so an off-screen clock does no work and catches up when it is shown
 * again.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown to a moment (setEndTime, in ms since 1970): shows the time left as "HH:mm:ss", with
 * the days in front ("2天05:00:00") when a day or more is left, and ticks every second while on
 * screen. Once the moment has passed it shows "00:00:00" and stops.
 */
public class CustomDigitalClock extends TextView {

	private static final long SECOND = 1000;

	private long mEndTime;
	private boolean mAttached;
	/**
	 * Bound to the main looper, so posted ticks always run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEndTime(long endTime) {
		mEndTime = endTime;
		tick();
	}

	private void tick() {
		// Any pending tick is dropped first, so repeated setEndTime calls never leave two ticks
		// running.
		mHandler.removeCallbacks(mTicker);
		long left = mEndTime - System.currentTimeMillis();
		setText(format(left));
		if (left > 0 && mAttached) {
			// the next whole second of the remaining time
			long delay = left % SECOND;
			mHandler.postDelayed(mTicker, delay == 0 ? SECOND : delay);
		}
	}

	private static String format(long left) {
		// a started second counts as a whole one, so the clock reads 00:00:00 only at the end
		long seconds = left > 0 ? (left + SECOND - 1) / SECOND : 0;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (days > 0) {
			return String.format(Locale.US, "%d天%02d:%02d:%02d", days, hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		// An end time of 0 means none has been set, so attaching alone starts nothing.
		if (mEndTime != 0) {
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
		mHandler.removeCallbacks(mTicker);
	}
}
