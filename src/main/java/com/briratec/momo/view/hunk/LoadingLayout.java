/*
 * One class serves both roles, chosen by the header flag. It inflates a header or a footer layout;
 * setState swaps the spinner, arrow and hint text, and onPull turns the arrow.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.momo.R;

/**
 * The header (above) or footer (below) of a PullToRefreshBase: a hint for the pull state, a
 * spinner while refreshing, and in the header an arrow that turns as the view is pulled.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final View mContent;
	private final ImageView mArrowImageView;
	private final ProgressBar mProgressBar;
	private final TextView mHintTextView;
	private State mState = State.NONE;

	LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		LayoutInflater.from(context).inflate(
				header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this);
		if (header) {
			mContent = findViewById(R.id.pull_to_refresh_header_content);
			mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
			mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		} else {
			mContent = findViewById(R.id.pull_to_load_footer_content);
			// The footer has no arrow, so later code checks for null.
			mArrowImageView = null;
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
			mHintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		}
		// mState starts as NONE, so this first RESET passes the equality check and sets the views'
		// first text.
		setState(State.RESET);
	}

	@Override
	public void setState(State state) {
		// Repeated states are ignored, so pulls that set the state on every move change no views.
		if (state == mState) {
			return;
		}
		mState = state;
		boolean refreshing = state == State.REFRESHING;
		// Only REFRESHING shows the spinner; every other state shows the arrow.
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		if (mArrowImageView != null) {
			mArrowImageView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		}
		if (refreshing) {
			mHintTextView.setText(mHeader ? R.string.pull_to_refresh_header_hint_loading
					: R.string.pull_to_refresh_refreshing_label);
		} else if (state == State.RELEASE_TO_REFRESH) {
			mHintTextView.setText(mHeader ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pull_to_refresh_footer_hint_ready);
		} else {
			// Every other state, such as RESET or PULL_TO_REFRESH, gets the pull hint.
			mHintTextView.setText(mHeader ? R.string.pull_to_refresh_header_hint_normal
					: R.string.pull_to_refresh_footer_pull_label);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	/**
	 * scrollValue is the pulled distance as a share of getContentSize(): the header's arrow turns
	 * from pointing down (0) to pointing up (1 and more, "release to refresh").
	 */
	@Override
	public void onPull(float scrollValue) {
		if (mArrowImageView != null) {
			// Example: 0.5 turns the arrow 90 degrees; values below 0 or above 1 are clamped.
			mArrowImageView.setRotation(180f * Math.min(1f, Math.max(0f, scrollValue)));
		}
	}

	@Override
	public int getContentSize() {
		// This is the height set in the content's layout params, not the measured one.
		// PullToRefreshBase uses it as the release threshold and as the resting offset while
		// refreshing.
		return mContent.getLayoutParams().height;
	}
}
