/*
 * Draws the normal horizontal bar, then a single text line centred over it. setText stores the
 * label and repaints, and getText hands back the same string.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * The download button: a horizontal progress bar with its label (download, pause, 45% ...) drawn
 * in the middle. Screens read the label back with getText() to know the button's state.
 */
public class MyProgressBar extends ProgressBar {

	private String mText = "";
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mTextBounds = new Rect();

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		// Defaults to the horizontal bar style, so a plain layout tag yields a bar, not a spinner.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setColor(Color.WHITE);
		// a dark rim keeps the white label readable on light and dark parts of the bar
		mTextPaint.setShadowLayer(2, 0, 0, Color.DKGRAY);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
				getResources().getDisplayMetrics()));
	}

	public void setText(String text) {
		// null becomes the empty string, so onDraw can always measure and draw mText.
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public String getText() {
		return mText;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		// Centres the ink rather than the pen origin, since the bounds are relative to the start
		// of the baseline. With width 200 and bounds left 2 and width 60, x = 68, so the ink spans
		// 70 to 130.
		float x = (getWidth() - mTextBounds.width()) / 2f - mTextBounds.left;
		float y = (getHeight() - mTextBounds.height()) / 2f - mTextBounds.top;
		canvas.drawText(mText, x, y, mTextPaint);
	}
}
