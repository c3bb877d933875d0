/*
 * Handles the touch itself. dispatchTouchEvent notes where each gesture starts and which item is
 * under it. onSetDrag, called from the long-press listener, hides that item and takes a snapshot
 * of it. While dragging, the grid intercepts the rest of the gesture, moves the snapshot with the
 * finger in dispatchDraw and, on release, reports the item under the finger. onSetDrag works only
 * between a down and its up, since it relies on the recorded position.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose items can be dragged to another place. A long press lets the screen decide
 * (onSetDrag(true) from its OnItemLongClickListener); the pressed item then follows the finger,
 * and where it is let go the OnChanageListener hears onChange(from, to) to move the data.
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener mOnChangeListener;
	/**
	 * An alpha of 200 out of 255 draws the dragged snapshot slightly see-through.
	 */
	private final Paint mDragPaint = new Paint();

	/** the item under the finger when it went down */
	private int mDragPosition = INVALID_POSITION;
	private int mDownX;
	private int mDownY;
	/**
	 * The finger's current position in the grid's own coordinates; the snapshot is drawn relative
	 * to it.
	 */
	private int mMoveX;
	private int mMoveY;
	private boolean mDragging;
	/** the grid's own touch handling still has to be cancelled */
	private boolean mCancelPending;
	private View mDragItem;
	private Bitmap mDragImage;
	/**
	 * Where inside the item the finger went down, so that point stays under the finger instead of
	 * the snapshot jumping to its corner.
	 */
	private int mImageOffsetX;
	private int mImageOffsetY;

	public DragGridView(Context context) {
		super(context);
		mDragPaint.setAlpha(200);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(200);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragPaint.setAlpha(200);
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mOnChangeListener = listener;
	}

	/** Starts dragging the pressed item (true) or refuses it (false); called on a long press. */
	public void onSetDrag(boolean drag) {
		// Ignored when refused, when a drag is already running, or when the gesture did not start
		// on an item.
		if (!drag || mDragging || mDragPosition == INVALID_POSITION) {
			return;
		}
		// The child index is the adapter position minus the first visible position, since only
		// visible items have child views.
		View item = getChildAt(mDragPosition - getFirstVisiblePosition());
		// An item not on screen or not measured yet cannot be drawn into a bitmap, so no drag
		// starts.
		if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		mDragImage = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragImage));
		mImageOffsetX = mDownX - item.getLeft();
		mImageOffsetY = mDownY - item.getTop();
		mMoveX = mDownX;
		mMoveY = mDownY;
		mDragItem = item;
		// The real item is hidden, not removed, so its place in the grid stays empty while the
		// snapshot moves.
		item.setVisibility(View.INVISIBLE);
		mDragging = true;
		// Handled on the next touch event, where the grid's own handling of the gesture is
		// cancelled once.
		mCancelPending = true;
		if (getParent() != null) {
			// Stops a scrolling parent from taking over the gesture while an item is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPosition = pointToPosition(mDownX, mDownY);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the events while dragging keeps them from reaching the item views.
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		if (mCancelPending) {
			// the grid must neither scroll nor click for this gesture
			mCancelPending = false;
			// A copy of the current event changed to CANCEL lets GridView end its pending scroll
			// or click; the copy is recycled right away.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// Masking drops the pointer index bits that events of a second finger carry.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) ev.getX();
			mMoveY = (int) ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = mDragPosition;
			// A release outside any item, or on the starting item, reports nothing. stopDrag runs
			// first, so the hidden item is visible again before the listener moves the data.
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			stopDrag();
			if (to != INVALID_POSITION && to != from && mOnChangeListener != null) {
				mOnChangeListener.onChange(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		// Every event of a drag is consumed, including actions the switch ignores.
		return true;
	}

	private void stopDrag() {
		mDragging = false;
		if (mDragItem != null) {
			mDragItem.setVisibility(View.VISIBLE);
			mDragItem = null;
		}
		if (mDragImage != null) {
			// The snapshot is freed at the end of each drag; the next onSetDrag makes a new one.
			mDragImage.recycle();
			mDragImage = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The snapshot is drawn after the children so it stays above them.
		super.dispatchDraw(canvas);
		if (mDragging && mDragImage != null) {
			canvas.drawBitmap(mDragImage, mMoveX - mImageOffsetX, mMoveY - mImageOffsetY, mDragPaint);
		}
	}
}
