/*
 * Fills a FlowLayout with one view per adapter item and gives each a click listener that reports
 * its position. A DataSetObserver registered on the current adapter rebuilds all children on every
 * change or invalidation. Any edit to the data therefore recreates every tag view and every
 * listener.
 */
package com.briratec.momo.view.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.briratec.momo.view.FlowLayout;

/**
 * A flowing set of tags whose views come from an adapter; it rebuilds them whenever the adapter's
 * data changes, and reports a tap on a tag with its position to the OnTagClickListener.
 */
public class FlowTagLayout extends FlowLayout {

	private ListAdapter mAdapter;
	private OnTagClickListener mOnTagClickListener;
	/**
	 * A single observer instance is kept so that it can be unregistered from an old adapter when a
	 * new one is set.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}

		@Override
		public void onInvalidated() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering first stops the replaced adapter's changes from still reloading this
			// layout.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Runs for a null adapter too, which just clears the tags.
		reloadData();
	}

	private void reloadData() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Each listener captures its own position; because every data change rebuilds the
			// views, positions stay in step with the adapter.
			final int position = i;
			// convertView is always null, so the adapter builds a fresh view for every tag on each
			// reload.
			View tag = mAdapter.getView(i, null, this);
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
					}
				}
			});
			addView(tag);
		}
	}
}
