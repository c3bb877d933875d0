/*
 * The scroll position drives two shade views. setParam stores the views and sets the shades once,
 * and every onScrollChanged sets them again from the new offset. Nothing is drawn here; only the
 * shades' visibility changes, and the shades react only after setParam has been called.
 */
package com.briratec.momo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The horizontal strip of column tabs (or screenshots). setParam hands it the row it scrolls and
 * the optional shades at its ends: the left shade shows while something is hidden to the left,
 * the right one while something is hidden to the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity mActivity;
	private int mScreenWidth;
	/** the row of tabs inside */
	private View mContent;
	private ImageView mLeftShade;
	private ImageView mRightShade;
	/** a button at the right end that takes room from the strip */
	private View mMore;
	/** the bar that holds the strip */
	private View mColumnLayout;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
			ImageView rightShade, View more) {
		// Without a bar, no left offset is taken from the screen width while the strip is not laid
		// out yet.
		setParam(activity, screenWidth, content, leftShade, rightShade, more, null);
	}

	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
			ImageView rightShade, View more, View columnLayout) {
		mActivity = activity;
		mScreenWidth = screenWidth;
		mContent = content;
		mLeftShade = leftShade;
		mRightShade = rightShade;
		mMore = more;
		mColumnLayout = columnLayout;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	private void updateShades(int scrollX) {
		// Skipped until setParam gives the content row, and once the activity is finishing.
		if (mContent == null || (mActivity != null && mActivity.isFinishing())) {
			return;
		}
		int visibleWidth = getWidth();
		if (visibleWidth == 0) {
			// not laid out yet: the screen less what sits beside the strip
			visibleWidth = mScreenWidth - (mColumnLayout != null ? mColumnLayout.getLeft() : 0)
					- (mMore != null ? mMore.getWidth() : 0);
		}
		if (mLeftShade != null) {
			// Any scroll away from the start means part of the row is hidden on the left.
			mLeftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		}
		if (mRightShade != null) {
			// The row's width minus the offset is what lies from the left edge onward. A 1500 wide
			// row scrolled by 400 leaves 1100, more than 960, so the shade shows. Before the row
			// is laid out its width is 0, so this shade stays hidden.
			mRightShade.setVisibility(mContent.getWidth() - scrollX > visibleWidth ? View.VISIBLE
					: View.GONE);
		}
	}
}
