/*
 * Shows a list of images as a grid of equal square ImageViews. setImagesData caps the count, fixes
 * the column and row counts, reuses or creates one ImageView per index and asks the adapter to
 * load each one. onMeasure then derives the square cell size from the width, and onLayout places
 * the cells row by row with mGap between them. The adapter has to be set before setImagesData,
 * since images are only loaded there.
 */
package com.briratec.momo.view.ninegridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briratec.momo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine images (app:maxSize) in a grid of square cells. STYLE_GRID (0): three columns.
 * STYLE_FILL (1): two or four images in two columns, a lone image across the row. A lone image
 * takes app:singleImgSize when set; app:imgGap is the gap between cells. The adapter loads the
 * images and hears the taps.
 */
public class NineGridImageView<T> extends ViewGroup {

	public static final int STYLE_GRID = 0;
	public static final int STYLE_FILL = 1;

	private int mSingleImgSize;
	private int mGap;
	private int mMaxSize;
	private int mShowStyle;
	private NineGridImageViewAdapter<T> mAdapter;
	private List<T> mImgDataList;
	/**
	 * ImageViews are cached by index and never dropped, so the list only grows. The tap listener
	 * made for index i keeps reporting i across reloads.
	 */
	private final List<ImageView> mImageViews = new ArrayList<ImageView>();
	/**
	 * Fixed by setImagesData and read by onLayout; it is 0 for an empty list, when onLayout has no
	 * children to divide by it.
	 */
	private int mColumnCount;
	private int mRowCount;
	/**
	 * Side of every square cell in pixels, computed in onMeasure and reused by onLayout.
	 */
	private int mCellSize;

	public NineGridImageView(Context context) {
		this(context, null);
	}

	public NineGridImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NineGridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView, defStyle, 0);
		mSingleImgSize = a.getDimensionPixelSize(R.styleable.NineGridImageView_singleImgSize, 0);
		mGap = a.getDimensionPixelSize(R.styleable.NineGridImageView_imgGap, 0);
		// Defaults to 9; a value of 0 or less removes the cap.
		mMaxSize = a.getInt(R.styleable.NineGridImageView_maxSize, 9);
		mShowStyle = a.getInt(R.styleable.NineGridImageView_showStyle, STYLE_GRID);
		a.recycle();
	}

	public void setAdapter(NineGridImageViewAdapter<T> adapter) {
		mAdapter = adapter;
	}

	/** STYLE_GRID or STYLE_FILL, for the next setImagesData. */
	public void setShowStyle(int showStyle) {
		mShowStyle = showStyle;
	}

	public void setImagesData(List<T> list) {
		mImgDataList = list;
		removeAllViews();
		if (list == null || list.isEmpty()) {
			mColumnCount = 0;
			mRowCount = 0;
			requestLayout();
			return;
		}
		// Example: 12 items with mMaxSize 9 show 9; with mMaxSize 0 all 12 are shown.
		int count = mMaxSize > 0 ? Math.min(list.size(), mMaxSize) : list.size();
		// One image gets one column. In STYLE_FILL, 2 or 4 images get two columns (4 gives 2×2).
		// Everything else gets up to three columns, so 5 images give 3 columns.
		if (count == 1) {
			mColumnCount = 1;
		} else if (mShowStyle == STYLE_FILL && (count == 2 || count == 4)) {
			mColumnCount = 2;
		} else {
			mColumnCount = Math.min(count, 3);
		}
		// Ceiling division: 7 images in 3 columns give (7 + 2) / 3 = 3 rows.
		mRowCount = (count + mColumnCount - 1) / mColumnCount;
		for (int i = 0; i < count; i++) {
			ImageView imageView = getImageView(i);
			addView(imageView);
			if (mAdapter != null) {
				// Images load only here, so an adapter set after this call is not asked to load
				// the images already shown.
				mAdapter.onDisplayImage(getContext(), imageView, list.get(i));
			}
		}
		requestLayout();
	}

	private ImageView getImageView(final int index) {
		if (index < mImageViews.size()) {
			return mImageViews.get(index);
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null) {
					// mImgDataList is read at tap time, so the adapter receives the list from the
					// latest setImagesData.
					mAdapter.onItemImageClick(getContext(), index, mImgDataList);
				}
			}
		});
		mImageViews.add(imageView);
		return imageView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int available = width - getPaddingLeft() - getPaddingRight();
		int height = getPaddingTop() + getPaddingBottom();
		if (mRowCount > 0 && available > 0) {
			if (getChildCount() == 1) {
				// A lone image uses singleImgSize capped to the width; in STYLE_FILL it takes the
				// whole width; otherwise it is one cell of a three-column grid.
				if (mSingleImgSize > 0) {
					mCellSize = Math.min(mSingleImgSize, available);
				} else if (mShowStyle == STYLE_FILL) {
					mCellSize = available;
				} else {
					mCellSize = (available - 2 * mGap) / 3;
				}
			} else {
				// Only STYLE_FILL with two columns gets half-width cells. GRID with two images
				// still uses third-width cells, so they match a full grid; e.g. 320 px wide with a
				// 10 px gap gives (320 - 20) / 3 = 100 px.
				int columns = mShowStyle == STYLE_FILL && mColumnCount == 2 ? 2 : 3;
				mCellSize = (available - (columns - 1) * mGap) / columns;
			}
			int spec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(spec, spec);
			}
			// Example: 3 rows of 100 px cells with a 10 px gap add 3·100 + 2·10 = 320 px to the
			// padding.
			height += mRowCount * mCellSize + (mRowCount - 1) * mGap;
		}
		// Width is always the size from the spec; height is trimmed by resolveSize to the parent's
		// limit.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// The column count is at least 1 whenever there are children, so the division is safe.
			int row = i / mColumnCount;
			int col = i % mColumnCount;
			int left = getPaddingLeft() + col * (mCellSize + mGap);
			int top = getPaddingTop() + row * (mCellSize + mGap);
			getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
		}
	}
}
