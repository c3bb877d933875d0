/*
 * Wraps a GridView in the pull-to-refresh base and decides, from the grid's adapter and visible
 * children, when a pull may start at either end. Both checks treat a missing or empty adapter as
 * ready, so an empty grid can be pulled either way. Otherwise the first or last adapter item must
 * be the one on screen and must sit fully inside the grid's padding.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

/** Pull to refresh around a GridView (getRefreshableView()). */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		Adapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Child 0 is the first visible row, not adapter item 0; the getFirstVisiblePosition() test
		// makes them the same item.
		View first = gridView.getChildAt(0);
		return gridView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= gridView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView gridView = getRefreshableView();
		Adapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// The last child is compared with the grid's height minus bottom padding, so a half-shown
		// last item is not ready.
		View last = gridView.getChildAt(gridView.getChildCount() - 1);
		return gridView.getLastVisiblePosition() == adapter.getCount() - 1 && last != null
				&& last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}
}
