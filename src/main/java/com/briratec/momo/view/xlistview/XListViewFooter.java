/*
 * Inflates the footer layout and switches its hint text and spinner by state. The pull distance is
 * stored as the bottom margin of the inner content view, which XListView reads and writes.
 * Negative margins are ignored, and a GONE footer measures to zero height.
 */
package com.briratec.momo.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.momo.R;

/**
 * The load-more footer of XListView (and of the multi-column view.XListView): "load more", "release
 * to load more" or a spinner. Pulling the list up at its end grows the footer's bottom margin.
 * A footer set GONE takes no room in the list.
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/** STATE_NORMAL ("load more"), STATE_READY ("release to load more") or STATE_LOADING. */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			// INVISIBLE rather than GONE keeps both views' space, so the footer does not change
			// size between states.
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			// Any state other than STATE_READY and STATE_LOADING shows the normal hint.
			mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// A negative height leaves the margin at its previous value; it is not clamped to 0.
		if (height < 0) {
			return;
		}
		// The cast needs the content view's parent to be a LinearLayout, which supplies
		// LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A list measures and places its rows whatever their visibility; a GONE footer has to
		// measure itself to nothing so that it leaves no empty row.
		if (getVisibility() == View.GONE) {
			// Keeps the width the spec allows and reports a height of 0.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
