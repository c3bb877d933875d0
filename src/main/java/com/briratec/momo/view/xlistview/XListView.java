/*
 * Extends ListView with a refresh header and a load-more footer driven by touch. Move events are
 * divided by OFFSET_RADIO and grow either the header's visible height, at the top, or the footer's
 * bottom margin, at the end. On release, a pull past the threshold calls the listener. A Scroller,
 * stepped in computeScroll, then slides the header or footer back, and mScrollBack records which
 * of the two the running scroll resizes.
 */
package com.briratec.momo.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.briratec.momo.R;

/**
 * A ListView with pull to refresh and load more. Pulling the list down at its top past the
 * header's height and releasing calls {@link IXListViewListener#onRefresh()}; pulling it up at its
 * end (or tapping the "load more" footer) calls {@link IXListViewListener#onLoadMore()} while
 * load-more is on. The header and footer stay in their busy state until stopRefresh() and
 * stopLoadMore(). The refresh header is the list's first header row (position 0).
 */
public class XListView extends ListView {

	/** Receives the list's refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** How far (dp) the footer must be pulled up before a release loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** The list moves by the finger's distance divided by this. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; it is reset on up and cancel.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Set before every startScroll so that computeScroll applies the scroller's value to the right
	 * view.
	 */
	private int mScrollBack;

	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past the header height, or from startRefreshAnimation, until
	 * stopRefresh. While it is true, pulling no longer changes the header's state.
	 */
	private boolean mPullRefreshing;

	private XListViewFooter mFooterView;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad;
	/**
	 * Guards against repeated onLoadMore calls while a load is running.
	 */
	private boolean mPullLoading;
	/**
	 * Makes sure the footer is added only once, however often setAdapter is called.
	 */
	private boolean mIsFooterReady;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/**
	 * Adds the header and makes the footer. Subclasses override it and call it again from their own
	 * constructors, so only the first call does the work.
	 */
	protected void initWithContext(Context context) {
		if (mHeaderView != null) {
			return;
		}
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new XListViewHeader(context);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// The header is added here, before any adapter, so it is always row 0.
		addHeaderView(mHeaderView, null, false);

		// Load-more starts off: the footer is added with the adapter and stays hidden until
		// setPullLoadEnable(true).
		mFooterView = new XListViewFooter(context);
		mFooterView.setVisibility(View.GONE);
		// dp to px with rounding: 50 dp at density 2.0 gives 100 px; at density 1.5, 75.5
		// truncates to 75.
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter, so that it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the header content is hidden; pulls are blocked through mEnablePullRefresh in
		// onTouchEvent.
		mHeaderView.setContentVisible(enable);
	}

	/** Turns load-more on (footer shown, "load more") or off (footer hidden). */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Clears a pending load so that a tap or pull can start a new one.
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public XListViewFooter getFooterView() {
		return mFooterView;
	}

	/** Ends a refresh: the header slides away. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer shows "load more" again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * Shows the header in its refreshing state, as after a pull, without asking the listener for
	 * a refresh. stopRefresh() or stopRefreshAnimation() hides it again.
	 */
	public void startRefreshAnimation() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		int height = mHeaderView.getVisibleHeight();
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height up to the full header height; from a closed header that
		// is 0 up to mHeaderViewHeight.
		mScroller.startScroll(0, height, 0, mHeaderViewHeight - height, SCROLL_DURATION);
		// Scrolls to row 0 so the growing header is on screen.
		setSelection(0);
		invalidate();
	}

	public void stopRefreshAnimation() {
		stopRefresh();
	}

	private boolean isLoadMoreShown() {
		return mEnablePullLoad && mFooterView.getVisibility() == View.VISIBLE;
	}

	private void updateHeaderHeight(float delta) {
		// setVisibleHeight clamps the sum at 0, so pushing back past closed leaves the header at
		// 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// READY only once the header is taller than its full height; e.g. with a 60 px header,
			// 61 px is READY.
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// keep the list at its top while the header grows
		setSelection(0);
	}

	/** Slides the header back: to nothing, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height is left where it is; only an overpull
		// is scrolled back, down to full height.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: refreshing at 90 px with a 60 px header scrolls by -30; when not refreshing it
		// scrolls by -90 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// delta is positive for an upward pull, because the caller negates the finger's movement.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			// READY once the margin passes mPullLoadDelta, e.g. 101 px against 100 px at density
			// 2.0.
			mFooterView.setState(height > mPullLoadDelta ? XListViewFooter.STATE_READY
					: XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A row that took the down event leaves the list only later events.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates are screen positions, so the delta comes only from the finger
			// moving.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a finger moving 90 px down grows the header by 90 / 1.8 = 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (isLoadMoreShown() && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Upward movement gives a negative deltaY, so negating it grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					// A release past full height starts a refresh; the resetHeaderHeight that
					// follows then settles the header at full height instead of closing it.
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// Load-more starts on release only when the footer is shown and pulled past
				// mPullLoadDelta.
				if (isLoadMoreShown() && mFooterView.getBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// super always runs, so normal scrolling, flinging and row clicks keep working during
		// pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// On each frame while the scroller runs, its current value is applied to the header height
		// or the footer margin, and another frame is requested.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
