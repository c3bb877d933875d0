/*
 * Measures to the offered width with a height from the stored image ratio, ignoring the height
 * spec. Each setter requests a layout, so a new ratio applies on the next pass.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that takes the width it is given and a height in the image's own proportions
 * (setImageWidth / setImageHeight), so wallpapers of different shapes keep their aspect ratio in a
 * column. Until both sizes are known it measures like a plain ImageView.
 */
public class ScaleImageView extends ImageView {

	private int mImageWidth;
	private int mImageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mImageWidth > 0 && mImageHeight > 0
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The product is taken in long so it cannot overflow int; width 720 for a 1080 x 1920
			// image gives 720 * 1920 / 1080 = 1280.
			int height = (int) ((long) width * mImageHeight / mImageWidth);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
