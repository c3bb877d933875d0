/*
 * Passes the width spec through but swaps the height spec for AT_MOST with a huge size, so the
 * grid measures itself at its full content height.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that does not scroll itself: it is as tall as all its rows, so that it can sit inside a
 * ScrollView, which does the scrolling.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView add up the heights of all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 stays within the 30 bits a MeasureSpec keeps for the size, since
		// the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
