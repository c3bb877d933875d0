/*
 * Puts a MyListView of ten 50 px rows inside a 200 px ScrollView and checks that the list takes
 * the full height of its rows. It must create every row rather than only those that fit on screen.
 */
package com.briratec.momo.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

	@Test
	public void insideAScrollViewItIsAsTallAsAllItsRows() {
		Context context = RuntimeEnvironment.getApplication();
		MyListView list = new MyListView(context);
		// With no divider, the expected height is exactly 10 × 50 = 500 px.
		list.setDividerHeight(0);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 10;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = new View(parent.getContext());
				// List rows need AbsListView.LayoutParams; the fixed 50 px height makes the total
				// predictable.
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
				return row;
			}
		});
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);

		// the screen shows 200 px; the rows need 500
		scroll.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 480, 200);

		// 500 px, more than the 200 px the scroll view shows, so all rows are laid out.
		assertEquals(500, list.getHeight());
		assertEquals(10, list.getChildCount());
	}
}
