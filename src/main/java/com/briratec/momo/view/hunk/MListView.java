/*
 * The parent's height spec is ignored: measuring under AT_MOST with a huge size makes ListView
 * report the height of all its rows. Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView as tall as all its rows, for use inside a ScrollView or a list row. */
public class MListView extends ListView {

	public MListView(Context context) {
		super(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
