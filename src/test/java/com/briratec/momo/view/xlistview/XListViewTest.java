/*
 * Drives XListView with synthetic touch drags and counts the listener's callbacks. A pull down
 * over the header must refresh once. A pull up at the end loads more only while loading is
 * enabled. setUp gives each test a list of three rows laid out at 480×800, and drag turns a start
 * and end y into down, move and up events.
 */
package com.briratec.momo.view.xlistview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView list;
	/**
	 * Counts of onRefresh and onLoadMore calls, reset with each new test instance.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		list = new XListView(RuntimeEnvironment.getApplication());
		// Three rows fit well within 800 px, so the top and bottom of the list are both in view.
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// Touches map to rows only after a measure and layout, so the list is laid out before any
		// drag.
		layOut();
	}

	private void layOut() {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** A finger put down at fromY, moved to toY in steps, and lifted. */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, fromY);
		for (int i = 1; i <= 5; i++) {
			// Five even steps; from 100 to 400 that is 160, 220, 280, 340 and 400.
			send(t + i * 10, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 5);
		}
		send(t + 60, MotionEvent.ACTION_UP, toY);
	}

	private void send(long time, int action, float y) {
		// x stays at 100, inside the list's width; only y changes.
		MotionEvent event = MotionEvent.obtain(time, time, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullDownPastHeaderRefreshes() {
		// A 300 px pull down from near the top.
		drag(100, 400);

		assertEquals(1, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void pullUpAtEndLoadsMoreOnlyWhileEnabled() {
		list.setPullLoadEnable(true);
		// Layout runs again so the footer shown after enabling is measured and placed.
		layOut();
		drag(600, 300);
		assertEquals(1, loads);

		// stopLoadMore ends the running load before loading is disabled, so the second drag is
		// refused only because loading is off.
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		layOut();
		drag(600, 300);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
	}
}
