/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule: a child goes on
 * the current line unless the line already holds something and the child would pass the right
 * edge. onMeasure adds up the line heights for the total height and keeps the widest line for the
 * width. onLayout places each child, inset by its margins, on those same lines. The LayoutParams
 * overrides make every child carry MarginLayoutParams, which both passes cast to.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.briratec.momo.R;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit
 * (tag clouds). app:horizontalSpacing / app:verticalSpacing set the gaps; children's margins
 * count too.
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both gaps default to 0 when not set in XML.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, everything goes on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		boolean firstLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// No width is marked as used, so each child may take up to the full inner width less
			// its own margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child always fits on an empty line, even when wider than the layout, so no line is
			// ever empty. Example: limit 300, spacing 10, a line at 200 and a child 100 wide give
			// 200 + 10 + 100 = 310, so a new line starts.
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLineWidth) {
				// Vertical spacing goes before every line but the first: three lines of 40 with
				// spacing 8 give 40 + 48 + 48 = 136.
				height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
				firstLine = false;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last line is added after the loop; with no visible children the height stays 0.
		if (lineWidth > 0) {
			height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
		}
		// resolveSize keeps an exact width and caps at an at-most limit; otherwise the widest line
		// plus padding is used.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width,
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Wraps when the child's full width, margins included, would pass the inner right
			// edge; the first child of a line is placed even if it does not fit.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			// Spacing is added after every child, so x already includes the gap when the next
			// child is tested.
			x += w + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get wrap_content margin params, which keeps the casts in
		// onMeasure and onLayout valid.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Params of any other type fail this check, and ViewGroup converts them through
		// generateLayoutParams(LayoutParams) when the child is added.
		return p instanceof MarginLayoutParams;
	}
}
