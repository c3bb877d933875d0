/*
 * bindItems makes all item views up front and keeps them as children. onMeasure gives each item a
 * column and a top, and onLayout stacks header, columns and footer and records mContentHeight. The
 * list scrolls by moving this view's own scrollY, clamped to 0..getMaxScrollY(). On each move,
 * drag() decides whether the finger grows the header, grows the footer's bottom margin or scrolls.
 * release() ends a pull, and computeScroll plays both the slide-back and the fling. Callers end a
 * refresh or load with stopRefresh or stopLoadMore.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.briratec.momo.R;
import com.briratec.momo.view.pla.lib.internal.PLA_AdapterView;
import com.briratec.momo.view.xlistview.XListViewFooter;
import com.briratec.momo.view.xlistview.XListViewHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper screens' list: the adapter's items in two columns, each item placed under the
 * shorter column (a staggered grid), scrolled by dragging and flinging, with the same pull to
 * refresh and load more as view.xlistview.XListView: pulling down at the top past the header's
 * height calls onRefresh, pulling up at the end (or tapping the footer) calls onLoadMore while
 * load-more is on. Positions given to the OnItemClickListener count the refresh header, so the
 * adapter's item i is position i + 1. Every item keeps its own view; a data change hands each
 * position's view back to the adapter to rebind.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	/** Receives the list's refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int COLUMN_COUNT = 2;
	/**
	 * mStretchScroller animates one value at a time; mScrollBack tells computeScroll whether that
	 * value is the header's height or the footer's bottom margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** How far (dp) the footer must be pulled up before a release loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** The header and footer grow by the finger's distance divided by this. */
	private static final float OFFSET_RADIO = 1.8f;

	private ListAdapter mAdapter;
	/**
	 * Any change or invalidation of the data rebinds every position.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindItems();
		}

		@Override
		public void onInvalidated() {
			bindItems();
		}
	};
	/**
	 * Parallel lists by position: the view, and the view type it was made for, which bindItems
	 * uses to decide reuse.
	 */
	private final List<View> mItemViews = new ArrayList<View>();
	private final List<Integer> mItemTypes = new ArrayList<Integer>();
	/** Per item: its column and its top within the columns. */
	private int[] mItemColumns = new int[0];
	private int[] mItemTops = new int[0];
	/**
	 * mColumnsHeight is the tallest column's bottom. mContentHeight adds header, footer and
	 * padding, and bounds the scroll.
	 */
	private int mColumnsHeight;
	private int mContentHeight;

	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private XListViewFooter mFooterView;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	private Scroller mStretchScroller;
	private int mScrollBack;
	private OverScroller mFlingScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * mDownY is where the touch began, for the slop check; mLastY is the last handled move, for
	 * per-move deltas.
	 */
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mStretchScroller = new Scroller(context, new DecelerateInterpolator());
		mFlingScroller = new OverScroller(context);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// Header and footer are the first two children; items are appended after them.
		addView(mHeaderView);
		// Load-more starts off: the footer stays hidden until setPullLoadEnable(true).
		mFooterView = new XListViewFooter(context);
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView);
		// Example: at density 2, 50dp becomes 100.5, rounded down to 100px.
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter's changes must no longer rebind this list.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		// Views made by the old adapter are not handed to the new one.
		for (View child : mItemViews) {
			removeViewInLayout(child);
		}
		mItemViews.clear();
		mItemTypes.clear();
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		// A null adapter counts as zero items.
		bindItems();
	}

	/** Gets a view for every position, giving the adapter the old view of the same position. */
	private void bindItems() {
		// Copies are kept because the lists are cleared before the old views are offered again.
		List<View> oldViews = new ArrayList<View>(mItemViews);
		List<Integer> oldTypes = new ArrayList<Integer>(mItemTypes);
		for (View child : oldViews) {
			removeViewInLayout(child);
		}
		mItemViews.clear();
		mItemTypes.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			// A view is reused only for the same position and the same view type. Position 3 made
			// as type 1 and still type 1 gets its old view as convertView, while
			// IGNORE_ITEM_VIEW_TYPE never reuses.
			if (i < oldViews.size() && type != Adapter.IGNORE_ITEM_VIEW_TYPE
					&& type == oldTypes.get(i)) {
				convertView = oldViews.get(i);
			}
			View child = mAdapter.getView(i, convertView, this);
			LayoutParams lp = child.getLayoutParams();
			// Added without a layout request per child; the single requestLayout below covers them
			// all.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			mItemViews.add(child);
			mItemTypes.add(type);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	/** Turns load-more on (footer shown, "load more") or off (footer hidden). */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The view takes the size its parent offers, not its content's height; the content scrolls
		// inside it.
		setMeasuredDimension(width, height);

		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int fullWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
		// UNSPECIFIED lets the header, the footer and free-height items take their own heights.
		int freeHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(fullWidthSpec, freeHeightSpec);
		mFooterView.measure(fullWidthSpec, freeHeightSpec);

		// Example: an inner width of 721 gives two columns of 360; the odd pixel stays unused.
		int columnWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth / COLUMN_COUNT,
				MeasureSpec.EXACTLY);
		int[] columnBottoms = new int[COLUMN_COUNT];
		int count = mItemViews.size();
		mItemColumns = new int[count];
		mItemTops = new int[count];
		// Example with heights 300, 200, 150, 100: item 0 goes to column 0 at top 0 and item 1 to
		// column 1 at 0. Item 2 goes to column 1 at 200 (200 < 300), and item 3 to column 0 at 300
		// (300 < 350).
		for (int i = 0; i < count; i++) {
			// each item goes under the shortest column, the leftmost of equals
			int column = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (columnBottoms[c] < columnBottoms[column]) {
					column = c;
				}
			}
			mItemColumns[i] = column;
			mItemTops[i] = columnBottoms[column];
			View child = mItemViews.get(i);
			// A GONE item still gets a column and a top, so the arrays stay aligned with
			// mItemViews, but it adds no height.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// Only a fixed height is exact; MATCH_PARENT and WRAP_CONTENT, both negative, are
			// measured freely.
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : freeHeightSpec;
			child.measure(columnWidthSpec, heightSpec);
			columnBottoms[column] += child.getMeasuredHeight();
		}
		int columnsHeight = 0;
		for (int bottom : columnBottoms) {
			columnsHeight = Math.max(columnsHeight, bottom);
		}
		mColumnsHeight = columnsHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(),
				top + mHeaderView.getMeasuredHeight());
		// Item tops are relative to the columns, which start below the header's measured height.
		int itemsTop = top + mHeaderView.getMeasuredHeight();
		int columnWidth = (getWidth() - left - getPaddingRight()) / COLUMN_COUNT;
		for (int i = 0; i < mItemViews.size(); i++) {
			View child = mItemViews.get(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int x = left + mItemColumns[i] * columnWidth;
			int y = itemsTop + mItemTops[i];
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
		int footerTop = itemsTop + mColumnsHeight;
		// A GONE footer takes no room in the content.
		int footerHeight = mFooterView.getVisibility() == View.GONE ? 0
				: mFooterView.getMeasuredHeight();
		mFooterView.layout(left, footerTop, left + mFooterView.getMeasuredWidth(),
				footerTop + footerHeight);
		// Example: no padding, a 0 header, 1500 of columns and a 100 footer give 1600; in a
		// 1000-high view the maximum scroll is 600.
		mContentHeight = footerTop + footerHeight + getPaddingBottom();

		// Stay inside the content; follow the footer while it is pulled up or slides back.
		int maxScrollY = getMaxScrollY();
		if (getScrollY() > maxScrollY || mFooterView.getBottomMargin() > 0) {
			scrollTo(0, maxScrollY);
		}
	}

	private int getMaxScrollY() {
		// Content shorter than the view gives 0, so it cannot scroll.
		return Math.max(0, mContentHeight - getHeight());
	}

	private int clampScrollY(int y) {
		return Math.max(0, Math.min(y, getMaxScrollY()));
	}

	private boolean isLoadMoreShown() {
		return mEnablePullLoad && mFooterView.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			// a touch during a fling stops it and drags the list at once
			mDragging = !mFlingScroller.isFinished();
			mFlingScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// mLastY restarts here, so the slop distance is not applied as a jump.
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			// The |= keeps a drag already started in onInterceptTouchEvent.
			mDragging |= !mFlingScroller.isFinished();
			mFlingScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = y;
				if (getParent() != null) {
					// Stops ancestors from intercepting the rest of this drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				float deltaY = y - mLastY;
				mLastY = y;
				drag(deltaY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				// There is no fling after a header or footer pull. Otherwise the velocity is
				// negated, because an upward flick must raise scrollY.
				if (!release() && Math.abs(velocity) > mMinimumVelocity) {
					mFlingScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScrollY());
					postInvalidateOnAnimation();
				}
			} else {
				// A touch that never passed the slop is a tap.
				clickItemAt(ev.getX(), ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled pull is released like a lifted one, so it can still refresh or load.
				release();
			}
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** Grows the header at the top, the footer at the end, or else scrolls the columns. */
	private void drag(float deltaY) {
		int scrollY = getScrollY();
		// At the top, the header takes the move once it shows or when the finger goes down. While
		// it shows, moving up shrinks it before the list scrolls.
		if (mEnablePullRefresh && scrollY <= 0
				&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
			// Example: a finger moving down 36px grows the header by 36 / 1.8 = 20.
			mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
			if (!mPullRefreshing) {
				// The header's state is left alone while a refresh runs.
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
			}
		} else if (isLoadMoreShown() && scrollY >= getMaxScrollY()
				&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
			// A finger moving up 90px adds 50 to the margin; the margin never goes below 0.
			int margin = Math.max(0, mFooterView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO));
			if (!mPullLoading) {
				mFooterView.setState(margin > mPullLoadDelta ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
			}
			mFooterView.setBottomMargin(margin);
		} else {
			// A finger moving down 30px lowers scrollY by 30, clamped at 0 and at the content's
			// end.
			scrollTo(0, clampScrollY(scrollY - (int) deltaY));
		}
	}

	/** Ends a pull: refreshes or loads more if pulled far enough. False if nothing was pulled. */
	private boolean release() {
		boolean pulled = false;
		if (mHeaderView.getVisibleHeight() > 0) {
			pulled = true;
			// Pulled less than the header's height, or with refresh off, the header only slides
			// back.
			if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			resetHeaderHeight();
		}
		if (mFooterView.getBottomMargin() > 0) {
			pulled = true;
			// A pull of mPullLoadDelta or less just slides back.
			if (isLoadMoreShown() && mFooterView.getBottomMargin() > mPullLoadDelta) {
				startLoadMore();
			}
			resetFooterHeight();
		}
		return pulled;
	}

	private void clickItemAt(float x, float y) {
		// Adding the scroll maps the touch to the children's layout positions.
		int contentX = (int) x + getScrollX();
		int contentY = (int) y + getScrollY();
		for (int i = 0; i < mItemViews.size(); i++) {
			View child = mItemViews.get(i);
			if (child.getVisibility() == View.VISIBLE && contentX >= child.getLeft()
					&& contentX < child.getRight() && contentY >= child.getTop()
					&& contentY < child.getBottom()) {
				if (mAdapter.isEnabled(i)) {
					// the refresh header is position 0
					performItemClick(child, i + 1, mAdapter.getItemId(i));
				}
				// The hit item ends the search even when disabled, so the tap goes to no other
				// item.
				return;
			}
		}
	}

	/** Slides the header back: to nothing, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// While refreshing, a header at or below its full height stays put. A higher one, e.g. 180
		// with a full height of 120, slides down to 120 over 400ms.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mStretchScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mStretchScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// A second request while loading, by pull or by tap, is ignored.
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
	public void computeScroll() {
		if (mStretchScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// Each frame sets the header height or the footer margin, as mScrollBack names.
				mHeaderView.setVisibleHeight(mStretchScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mStretchScroller.getCurrY());
			}
			postInvalidate();
		}
		if (mFlingScroller.computeScrollOffset()) {
			// Clamped in case the content's height changed during the fling.
			scrollTo(0, clampScrollY(mFlingScroller.getCurrY()));
			postInvalidate();
		}
	}
}
