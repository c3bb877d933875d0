/*
 * Holds one inflated adapter item and caches lookups of its child views by id. The holder is
 * stored as the view's tag, so a recycled view gives back the same holder. The setters return the
 * holder so calls can be chained inside convert.
 */
package com.briratec.momo.getphoto;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briratec.momo.utils.BitMapHelper;

/**
 * Holds one inflated item of a CommonAdapter and finds its views once.
 */
public class ViewHolder {
	/**
	 * Caches views found by id, so each findViewById runs once per item view.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// The item is inflated against the parent for its layout params but not attached, because
		// the adapter view adds it itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what lets get() find this holder again when the view is recycled.
		mConvertView.setTag(this);
	}

	/** The holder of convertView, or a new item of layoutId when there is none to reuse. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// The cast assumes convertView came from this class. CommonAdapter only passes back views
		// it returned from getView.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// An id with no view stores null, which reads as missing, so that lookup runs again on
		// each call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * Casts the cached view to ImageView and returns this for chaining.
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/** Shows the picture file at path (a local path, as the picker lists them). */
	public ViewHolder setImageByUrl(int viewId, String path) {
		BitMapHelper.showLocalImg(path, (ImageView) getView(viewId));
		return this;
	}

	public ViewHolder setSelectedImgVisible(int viewId, boolean visible) {
		// GONE, not INVISIBLE, so the hidden view also takes no space.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
