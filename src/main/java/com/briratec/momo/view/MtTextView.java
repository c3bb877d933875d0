/*
 * Replaces TextView's line breaking and drawing with its own. breakLines fills each line with as
 * many characters as fit the content width, caching the result by text, width and line limit.
 * onMeasure takes the height from that line count, and onDraw paints the cached lines one line
 * height apart.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.TextViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A title text that breaks its lines at any character instead of at word ends, so lines of mixed
 * Chinese and Latin text run to the right edge instead of leaving gaps before long Latin words.
 * Keeps maxLines, ending a cut text with "…" when an ellipsize mode is set.
 */
public class MtTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	private final List<String> mLines = new ArrayList<String>();
	/** the text, width and line limit mLines were made for */
	private CharSequence mBrokenText;
	private int mBrokenWidth = -1;
	private int mBrokenMaxLines = -1;

	public MtTextView(Context context) {
		super(context);
	}

	public MtTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MtTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		breakLines(width - getCompoundPaddingLeft() - getCompoundPaddingRight());
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			// Only when the parent does not fix the height: lines times line height plus padding.
			// For example, 3 lines of 40 px with 10 px top and bottom give 140, then an AT_MOST
			// size caps it.
			int height = getCompoundPaddingTop() + getCompoundPaddingBottom()
					+ mLines.size() * getLineHeight();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
		}
	}

	private void breakLines(int available) {
		int maxLines = TextViewCompat.getMaxLines(this);
		// The text is compared by reference, so any new text object is broken again even if it has
		// the same characters.
		if (getText() == mBrokenText && available == mBrokenWidth && maxLines == mBrokenMaxLines) {
			return;
		}
		mBrokenText = getText();
		mBrokenWidth = available;
		mBrokenMaxLines = maxLines;
		mLines.clear();
		if (available <= 0) {
			return;
		}
		TextPaint paint = getPaint();
		String text = getText().toString();
		// The -1 limit keeps trailing empty pieces, so "a" followed by a newline gives two lines,
		// the second empty.
		for (String paragraph : text.split("\n", -1)) {
			if (paragraph.length() == 0) {
				mLines.add(paragraph);
				continue;
			}
			int start = 0;
			while (start < paragraph.length()) {
				// Each line takes at least one character, so a character wider than the space
				// still advances start and the loop ends.
				int count = Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true,
						available, null));
				mLines.add(paragraph.substring(start, start + count));
				start += count;
			}
		}
		if (maxLines > 0 && mLines.size() > maxLines) {
			while (mLines.size() > maxLines) {
				mLines.remove(mLines.size() - 1);
			}
			if (getEllipsize() != null) {
				String last = mLines.get(maxLines - 1);
				// Characters come off the end of the last kept line until it fits with the
				// ellipsis; if even the ellipsis alone is too wide, the line becomes just the
				// ellipsis.
				while (last.length() > 0 && paint.measureText(last + ELLIPSIS) > available) {
					last = last.substring(0, last.length() - 1);
				}
				mLines.set(maxLines - 1, last + ELLIPSIS);
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// the line count may change where TextView's own lines do not
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		breakLines(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// ascent is negative, so subtracting it puts the first baseline where the tallest glyphs
		// just touch the top padding.
		int y = getCompoundPaddingTop() - metrics.ascent;
		for (String line : mLines) {
			canvas.drawText(line, getCompoundPaddingLeft(), y, paint);
			y += getLineHeight();
		}
	}
}
