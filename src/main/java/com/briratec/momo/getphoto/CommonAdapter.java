/*
 * Adapts a list of items to a list or grid view that uses one item layout, with an optional camera
 * cell first. getView gets a recycled or new ViewHolder and passes it, with getItem(position), to
 * the subclass's convert, so subclasses only fill in views.
 */
package com.briratec.momo.getphoto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDatas whose items all use one layout; subclasses fill an item in convert.
 * With a camera cell, position 0 is that cell (its item is null) and data i sits at position
 * i + 1.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** 第一个格子是否为拍照 */
	protected final boolean mHasCamera;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, boolean hasCamera) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.mHasCamera = hasCamera;
	}

	@Override
	public int getCount() {
		int size = mDatas == null ? 0 : mDatas.size();
		// The camera cell adds one position. Three items with a camera give a count of 4. A null
		// list gives 0, or 1 with the camera.
		return mHasCamera ? size + 1 : size;
	}

	@Override
	public T getItem(int position) {
		if (mHasCamera) {
			// Positions after the camera cell shift down by one, so position 2 reads
			// mDatas.get(1). With a null list the count is 1, so only position 0 is asked for and
			// the list is never read.
			return position == 0 ? null : mDatas.get(position - 1);
		}
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The camera cell is a view type of its own, so its view (with the selection mark hidden) is
	 * never reused for a picture.
	 */
	@Override
	public int getViewTypeCount() {
		return mHasCamera ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return mHasCamera && position == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		// For the camera cell the item passed to convert is null, so convert must check the
		// position or the item before using it.
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
