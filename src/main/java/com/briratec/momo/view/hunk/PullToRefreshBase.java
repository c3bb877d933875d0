/*
 * This layout's own scrollY carries the pull: a negative value brings the header, laid out above
 * the bounds, into sight, and a positive one the footer below. onInterceptTouchEvent hands a
 * gesture to onTouchEvent only once isPullStart agrees. Each move then shifts the scroll and
 * updates the header or footer state. A release either starts refreshing or loading, or slides
 * back through smoothScrollTo, which computeScroll plays out. createRefreshableView runs inside
 * the constructor; the readiness checks run on moves.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Pull to refresh around a scrolling view (getRefreshableView()), with a header above and a footer
 * below it, out of sight. Pulling the view down at its top past the header's height and releasing
 * calls OnRefreshListener.onPullDownToRefresh and keeps the header showing until
 * onPullDownRefreshComplete(); pulling it up at its end past the footer calls onPullUpToRefresh
 * until onPullUpRefreshComplete(). Each pull works only while enabled. Subclasses make the view and
 * tell when it is at its top or end.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header and footer move by the finger's distance divided by this. */
	private static final float OFFSET_RADIO = 2.5f;
	private static final int SCROLL_DURATION = 250;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final Scroller mScroller;
	private final int mTouchSlop;

	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled;
	/**
	 * While a flag is set, pulls leave that side's state alone and a release rests at its content
	 * size instead of 0.
	 */
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	private float mLastMotionY;
	/**
	 * Set once a gesture becomes a pull, and kept until the finger lifts or the gesture is
	 * cancelled.
	 */
	private boolean mIsHandledTouchEvent;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Runs before the subclass's own constructor body and field initializers, so
		// createRefreshableView must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Makes the scrolling view; called from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its top, so that a pull down shows the header. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the view shows its end, so that a pull up shows the footer. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** Ends a pull-down refresh: the header slides away. */
	public void onPullDownRefreshComplete() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	/** Ends a pull-up load: the footer slides away. */
	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mRefreshableView.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mHeaderLayout.measure(widthSpec, freeSpec);
		mFooterLayout.measure(widthSpec, freeSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The view fills this layout; the header lies just above it, the footer just below.
		int width = right - left;
		int height = bottom - top;
		mRefreshableView.layout(0, 0, width, height);
		// Example: a 120px header spans -120..0, so at scrollY -60 its lower 60px show.
		mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), width, 0);
		mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			if (!mIsHandledTouchEvent && Math.abs(deltaY) > mTouchSlop) {
				// Checked on each move past the slop from the down point until a pull starts.
				// mLastMotionY restarts then so the slop is not applied as a jump.
				mIsHandledTouchEvent = isPullStart(deltaY);
				if (mIsHandledTouchEvent) {
					mLastMotionY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHandledTouchEvent = false;
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	/** Whether a move of deltaY pulls the header or footer rather than scrolling the view. */
	private boolean isPullStart(float deltaY) {
		int scrollY = getScrollY();
		// A header already out, or a downward move at rest, counts as a header pull.
		if (scrollY < 0 || (scrollY == 0 && deltaY > 0)) {
			return mPullRefreshEnabled && isReadyForPullDown();
		}
		if (scrollY > 0 || deltaY < 0) {
			return mPullLoadEnabled && isReadyForPullUp();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached only when the view did not take the touch
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			// Taking the touch only when some pull is on brings the rest of the gesture here.
			return mPullRefreshEnabled || mPullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			if (!mIsHandledTouchEvent) {
				if (Math.abs(deltaY) > mTouchSlop && isPullStart(deltaY)) {
					mIsHandledTouchEvent = true;
					mLastMotionY = event.getY();
				}
				// Until the pull starts, moves are consumed without moving anything, and the slop
				// is measured from the down point.
				return true;
			}
			mLastMotionY = event.getY();
			if (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0)) {
				// At rest isPullStart is checked again, so a disabled or unready side does not
				// move.
				if (getScrollY() < 0 || isPullStart(deltaY)) {
					// Example: a 100px finger move shifts the scroll by 40px.
					pullHeaderLayout(deltaY / OFFSET_RADIO);
				}
			} else if (getScrollY() > 0 || isPullStart(deltaY)) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				if (getScrollY() < 0) {
					// Only a header pulled past its content size starts a refresh. The header then
					// rests at its full size, e.g. -60 for a 60px content, or else slides back to
					// 0.
					if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						startRefreshing();
					}
					smoothScrollTo(mPullRefreshing ? -mHeaderLayout.getContentSize() : 0);
				} else if (getScrollY() > 0) {
					if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						startLoading();
					}
					smoothScrollTo(mPullLoading ? mFooterLayout.getContentSize() : 0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void pullHeaderLayout(float delta) {
		int scrollY = getScrollY();
		// pushed back past the resting place: stop there
		if (delta < 0 && scrollY - delta >= 0) {
			// Example: at scrollY -10, a delta of -20 would pass 0, so the scroll stops at 0
			// instead of reaching the footer side.
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int pulled = Math.abs(getScrollY());
		int size = mHeaderLayout.getContentSize();
		// A content size of 0 reports no progress instead of dividing by zero.
		mHeaderLayout.onPull(size == 0 ? 0 : pulled / (float) size);
		if (!mPullRefreshing) {
			// Example: with content size 60, a pull of 64 gives RELEASE_TO_REFRESH, and a pull of
			// 40 gives PULL_TO_REFRESH with onPull(0.67).
			mHeaderLayout.setState(pulled > size ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
		}
	}

	private void pullFooterLayout(float delta) {
		int scrollY = getScrollY();
		if (delta > 0 && scrollY - delta <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int pulled = Math.abs(getScrollY());
		int size = mFooterLayout.getContentSize();
		mFooterLayout.onPull(size == 0 ? 0 : pulled / (float) size);
		if (!mPullLoading) {
			mFooterLayout.setState(pulled > size ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
		}
	}

	private void startRefreshing() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void smoothScrollTo(int y) {
		// Any running slide is dropped and a new one starts from the current scroll, so a release
		// during a slide-back does not jump.
		mScroller.forceFinished(true);
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the scroller's position and asks for another until the slide
			// ends.
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
}
