/*
 * Hides the top view by scrolling this whole layout. scrollY runs from 0 to getMaxScroll(), and
 * the overridden scrollTo clamps every change to that range, whether it comes from a drag, a fling
 * or a setter. onInterceptTouchEvent takes a vertical drag from the children in two cases: while
 * the top view can still hide, or on a pull down when nothing under the finger in the pager can
 * scroll up. onTouchEvent turns the drag into scrollBy and a release into a fling that
 * computeScroll plays out.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.briratec.momo.R;

/**
 * A vertical page of three parts, found by id: a top view (id_stickynavlayout_topview), a tab bar
 * (id_stickynavlayout_indicator) and a pager (id_stickynavlayout_viewpager). Dragging up first
 * scrolls the top view away until the tab bar sticks navHeighToTop below the layout's top (under
 * a title bar drawn over it); then the pager's lists scroll. Dragging down at the top of a list
 * brings the top view back. The OnTopScrollListener hears each move as onScroll(-scrollY,
 * maxScroll): 0 with the top view fully shown, -maxScroll once the tab bar sticks.
 */
public class StickyNavLayout extends LinearLayout {

	public interface OnTopScrollListener {
		void onScroll(int scroll, int total);
	}

	private View mTop;
	private View mNav;
	private View mViewPager;
	/**
	 * Height used by getMaxScroll(). onSizeChanged takes it from the top view's measurement unless
	 * mTopViewHeightSet says a caller gave it.
	 */
	private int mTopViewHeight;
	private boolean mTopViewHeightSet;
	private int mNavHeighToTop;
	private OnTopScrollListener mOnTopScrollListener;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mLastY;
	private boolean mDragging;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnTopScrollListenerr(OnTopScrollListener listener) {
		mOnTopScrollListener = listener;
	}

	/** How far below the layout's top the tab bar stops. */
	public void setNavHeighToTop(int height) {
		mNavHeighToTop = height;
		// The pager's height depends on this value, so layout runs again. The scrollTo call
		// re-clamps the current scroll to the new maximum, e.g. scrollY 250 drops to 200.
		requestLayout();
		scrollTo(0, getScrollY());
	}

	/** Sets the top view's height instead of measuring it (0: no top view). */
	public void setmTopViewHeight(int height) {
		mTopViewHeight = height;
		mTopViewHeightSet = true;
		scrollTo(0, getScrollY());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(R.id.id_stickynavlayout_topview);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mViewPager == null) {
			return;
		}
		// the pager fills what is left below the stuck tab bar
		ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
		// Example: a 1000 layout with a 100 tab bar and mNavHeighToTop 150 gives a pager of 750,
		// exactly the room under the stuck tab bar.
		int height = getMeasuredHeight() - (mNav != null ? mNav.getMeasuredHeight() : 0) - mNavHeighToTop;
		if (height > 0 && params.height != height) {
			params.height = height;
			// The first pass measured the pager at its old height, so the children are measured
			// again. A result of 0 or less leaves the params alone.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mTopViewHeightSet && mTop != null) {
			// Runs only when this layout's size changes, so a later change in the top view's own
			// height is not picked up.
			mTopViewHeight = mTop.getMeasuredHeight();
		}
	}

	private int getMaxScroll() {
		// Example: a 400 top view with mNavHeighToTop 150 gives 250, leaving the tab bar 150 below
		// the top. A gap taller than the top view gives 0, so nothing scrolls.
		return Math.max(0, mTopViewHeight - mNavHeighToTop);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDragging = false;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				boolean topShowing = getScrollY() < getMaxScroll();
				boolean pullUp = dy < 0 && topShowing;
				// The touch point is moved into content coordinates by adding the scroll, because
				// children keep their unscrolled positions.
				boolean pullDown = dy > 0 && getScrollY() > 0
						&& !canScrollUpAt(mViewPager, ev.getX() + getScrollX(), y + getScrollY());
				if (pullUp || pullDown) {
					mDragging = true;
					mLastY = y;
					// Returning true sends the rest of the gesture to onTouchEvent. mLastY
					// restarts here so the slop is not applied as a jump.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Finger up 20px (dy -20) scrolls by +20, hiding more of the top view. scrollBy
				// goes through the clamping scrollTo.
				scrollBy(0, (int) -dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinimumVelocity) {
					// The velocity is negated because an upward flick is negative but must raise
					// scrollY. The fling stays within 0..getMaxScroll().
					mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScroll());
					invalidate();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** Whether a view under the point (in v's parent's coordinates) can still scroll up. */
	private static boolean canScrollUpAt(View v, float x, float y) {
		if (v == null || v.getVisibility() != View.VISIBLE || x < v.getLeft() || x >= v.getRight()
				|| y < v.getTop() || y >= v.getBottom()) {
			return false;
		}
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Turns parent coordinates into the child's: v at top 500 with scrollY 0 maps y 600 to
			// 100.
			float childX = x - v.getLeft() + v.getScrollX();
			float childY = y - v.getTop() + v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				if (canScrollUpAt(group.getChildAt(i), childX, childY)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(y, getMaxScroll()));
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnTopScrollListener != null) {
			mOnTopScrollListener.onScroll(-t, getMaxScroll());
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the scroller's position through the clamped scrollTo and asks
			// for another frame until the fling ends.
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}
}
