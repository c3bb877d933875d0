/*
 * Extends XListView so that each construction path also inflates a carousel layout into a static
 * header field. Because the field is static, every instance writes to the same slot, and the most
 * recently created view's layout replaces the previous one.
 */
package com.briratec.momo.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.briratec.momo.R;

public class GameListView extends XListView {

	public static LinearLayout mHeaderViewViewPage = null;

	public GameListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public GameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public GameListView(Context context) {
		super(context);
		initWithContext(context);
	}

	@Override
	protected void initWithContext(Context context) {

		super.initWithContext(context);
		// Inflated with a null parent, so the layout is not attached to any view here.
		mHeaderViewViewPage = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.item_carousel, null);
	}
}
