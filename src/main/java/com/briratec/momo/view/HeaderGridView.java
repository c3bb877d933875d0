/*
 * Headers live in FullWidthHolder frames kept in mHeaderHolders, and setAdapter hides the caller's
 * adapter inside a HeaderAdapter. That adapter reserves one row of positions per header. The first
 * position of each row returns the holder, which measures itself at the grid's width so it spreads
 * over the other columns. The remaining positions return invisible RowFillers that copy the
 * header's height. Item positions are shifted by the number of header positions, and data changes
 * in the wrapped adapter reach the grid through shared observers.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items, each header as wide as the grid and scrolling
 * with it. The adapter given to setAdapter is wrapped: a header takes a whole row of positions
 * (the first holds the header, the rest are empty and disabled), so item positions come after
 * the headers' rows.
 */
public class HeaderGridView extends GridView {

	private final List<FrameLayout> mHeaderHolders = new ArrayList<FrameLayout>();
	/**
	 * The width offered in the last onMeasure, used before the grid has a measured width of its
	 * own.
	 */
	private int mOfferedWidth;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		FrameLayout holder = new FullWidthHolder(getContext());
		holder.addView(v);
		// Headers can be added before or after setAdapter; afterwards the wrapper is told its
		// count changed.
		mHeaderHolders.add(holder);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter set here is wrapped, so getAdapter returns the HeaderAdapter and
		// getWrappedAdapter gives back the caller's own.
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mOfferedWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int columns() {
		// At least one, so the header positions and the divisions in getView stay valid while the
		// column count is not yet positive.
		return Math.max(1, getNumColumns());
	}

	/** Holds a header: measures it across the whole grid, not one column. */
	private class FullWidthHolder extends FrameLayout {

		FullWidthHolder(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// while the grid itself is being measured, the width it is offered
			int gridWidth = HeaderGridView.this.getMeasuredWidth() > 0 ? HeaderGridView.this.getMeasuredWidth()
					: mOfferedWidth;
			int width = Math.max(0, gridWidth - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight());
			// EXACTLY forces the header to the grid's inner width rather than one column's width,
			// so it draws across the neighbouring cells, which hold the invisible fillers.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** The empty rest of a header's row, as tall as the header. */
	private static class RowFiller extends View {
		private final View mHeader;

		RowFiller(Context context, View header) {
			super(context);
			mHeader = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is copied from the header so every cell of the header's row matches it; a
			// header not yet measured gives a filler 0 high.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int headerPositions() {
			// Each header takes one full row: two headers in 3 columns take positions 0 to 5, and
			// item 0 becomes position 6.
			return mHeaderHolders.size() * columns();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return headerPositions() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headers = headerPositions();
			return position < headers ? null : mAdapter.getItem(position - headers);
		}

		@Override
		public long getItemId(int position) {
			int headers = headerPositions();
			return position < headers ? -1 : mAdapter.getItemId(position - headers);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False whenever there is a header, so the grid asks isEnabled for each position and
			// header rows cannot be clicked.
			return mHeaderHolders.isEmpty() && mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int headers = headerPositions();
			return position >= headers && mAdapter.isEnabled(position - headers);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headers = headerPositions();
			// header rows are never recycled
			return position < headers ? AdapterView.ITEM_VIEW_TYPE_IGNORE
					: mAdapter.getItemViewType(position - headers);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headers = headerPositions();
			if (position >= headers) {
				return mAdapter.getView(position - headers, convertView, parent);
			}
			// Example with 3 columns: position 3 is header 1's holder, and position 4 is in header
			// 1's row at column 1, so it is a filler.
			int header = position / columns();
			if (position % columns() == 0) {
				// The holder itself is returned every time, not a copy, so the header view keeps
				// its state.
				return mHeaderHolders.get(header);
			}
			// A new filler is made on each call, since convert views are not used for these
			// positions.
			RowFiller filler = new RowFiller(parent.getContext(), mHeaderHolders.get(header));
			filler.setVisibility(View.INVISIBLE);
			return filler;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Observers are also registered on the wrapped adapter, so its notifyDataSetChanged
			// reaches the grid directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
