/*
 * Draws a wheel of equal sectors and turns it by repainting at a changing start angle. luckyStart
 * starts a frame loop on the main-thread Handler that advances the angle at a fixed rate. luckyEnd
 * plans a slowing run whose length lands the chosen sector under the pointer. step follows that
 * plan, then clears the flags and calls the listener.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.briratec.momo.R;

/**
 * The lucky-draw wheel: sectors with the prizes of R.array.lucky_pan_items, the pointer at the
 * top. luckyStart(index) sets it spinning with the prize the server drew; luckyEnd() slows it down
 * so that this prize's sector comes to rest under the pointer, and then the OnStopListener hears
 * onStop(index, prize text).
 */
public class LuckyPanView extends View {

	public interface OnStopListener {
		void onStop(int position, String text);
	}

	/** free spin, degrees per ms (two turns a second) */
	private static final float SPEED = 0.72f;
	/** the pointer's angle (canvas angles run clockwise from 3 o'clock) */
	private static final float POINTER = 270f;
	private static final int[] COLORS = { 0xFFFFC300, 0xFFF17E01 };

	private final String[] mItems;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private final Path mTextPath = new Path();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** where sector 0 begins, in degrees */
	private float mStartAngle;
	private boolean mStart;
	private boolean mShouldEnd;
	private int mTarget;
	private long mLastFrame;
	private float mEndFrom;
	private float mEndDistance;
	private long mEndStartTime;
	private long mEndDuration;
	private OnStopListener mOnStopListener;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = context.getResources().getStringArray(R.array.lucky_pan_items);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	public void setOnStopListener(OnStopListener listener) {
		mOnStopListener = listener;
	}

	/** Starts spinning; index is the prize to stop on (beyond the last, the last sector). */
	public void luckyStart(int index) {
		// Out-of-range indexes are clamped: -3 selects sector 0, and with 8 prizes an index of 12
		// selects sector 7.
		mTarget = Math.max(0, Math.min(index, mItems.length - 1));
		mStart = true;
		mShouldEnd = false;
		mLastFrame = AnimationUtils.currentAnimationTimeMillis();
		// Removing any pending frame first keeps a second luckyStart from running two loops at
		// once, which would double the speed.
		mHandler.removeCallbacks(mFrame);
		mHandler.post(mFrame);
	}

	/** Slows the wheel down to stop on the prize given to luckyStart. */
	public void luckyEnd() {
		// Ignored unless the wheel is spinning and not already slowing, so repeated calls do not
		// restart the plan.
		if (!mStart || mShouldEnd) {
			return;
		}
		float sweep = 360f / mItems.length;
		// targetStart is the start angle that puts the middle of sector mTarget at the pointer,
		// and delta is how far forward the wheel must still turn, kept in [0, 360). With 6 prizes
		// (sweep 60) and target 2, targetStart = 270 - 150 = 120; from mStartAngle 300, delta =
		// ((120 - 300) % 360 + 360) % 360 = 180.
		float targetStart = POINTER - (mTarget * sweep + sweep / 2);
		float delta = ((targetStart - mStartAngle) % 360 + 360) % 360;
		// two more turns, and a steady slowing down from the spinning speed
		mEndDistance = delta + 720;
		mEndFrom = mStartAngle;
		// Position follows d * (1 - (1 - f)^2), whose speed at f = 0 is 2d / T, so T = 2d / SPEED
		// starts the slowdown at exactly the free-spin speed. For d = 900, T = 2500 ms.
		mEndDuration = (long) (2 * mEndDistance / SPEED);
		mEndStartTime = AnimationUtils.currentAnimationTimeMillis();
		mShouldEnd = true;
	}

	/** Whether the wheel is turning (until it has come to rest). */
	public boolean isStart() {
		return mStart;
	}

	/** Whether the wheel is slowing down to stop. */
	public boolean isShouldEnd() {
		return mShouldEnd;
	}

	private void step() {
		long now = AnimationUtils.currentAnimationTimeMillis();
		if (!mShouldEnd) {
			mStartAngle = (mStartAngle + SPEED * (now - mLastFrame)) % 360;
		} else {
			float f = (now - mEndStartTime) / (float) mEndDuration;
			if (f >= 1) {
				mStartAngle = (mEndFrom + mEndDistance) % 360;
				// The flags are cleared before the listener runs, so isStart() reads false inside
				// onStop, and a luckyStart made from there starts a fresh loop.
				mStart = false;
				mShouldEnd = false;
				invalidate();
				if (mOnStopListener != null) {
					mOnStopListener.onStop(mTarget, mItems[mTarget]);
				}
				return;
			}
			mStartAngle = (mEndFrom + mEndDistance * (1 - (1 - f) * (1 - f))) % 360;
		}
		mLastFrame = now;
		invalidate();
		mHandler.postDelayed(mFrame, 16);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// a square
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		mRange.set(left, top, left + size, top + size);
		float radius = size / 2;
		float sweep = 360f / mItems.length;
		for (int i = 0; i < mItems.length; i++) {
			float angle = mStartAngle + i * sweep;
			mArcPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(mRange, angle, sweep, true, mArcPaint);
			// the prize along the sector's rim
			mTextPath.reset();
			mTextPath.addArc(mRange, angle, sweep);
			// The rim length is the circumference π * size times the sector's share of a full
			// turn. Half of what is left beside the text centres the label along the rim, and
			// radius / 5 shifts it inward.
			float arc = (float) (Math.PI * size * sweep / 360);
			float textWidth = mTextPaint.measureText(mItems[i]);
			canvas.drawTextOnPath(mItems[i], mTextPath, (arc - textWidth) / 2, radius / 5, mTextPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the frame loop for a detached view; a spin in progress is dropped without calling
		// the listener.
		mHandler.removeCallbacks(mFrame);
	}
}
