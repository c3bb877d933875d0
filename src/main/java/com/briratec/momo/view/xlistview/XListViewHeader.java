/*
 * Header whose visible height is the height of an inner container, which XListView sets while
 * pulling and animating. setState switches between arrow, hint and spinner, and turns the arrow
 * between its resting and turned positions. It remembers the last state, so repeated calls with
 * the same state do nothing. That keeps the arrow animation from restarting on every move event.
 */
package com.briratec.momo.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.momo.R;

/**
 * The pull-to-refresh header of XListView (and of the multi-column view.XListView). Its visible
 * height is how far the list has been pulled down; the content keeps its own height and sits at
 * the bottom, so it slides into view.
 */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/**
	 * Length of each arrow rotation in milliseconds.
	 */
	private static final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * The previous state, needed to decide whether the arrow must turn back.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		// Starts with no height: nothing shows until the list is pulled.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);

		// Turns the arrow half a turn about its centre; fill-after keeps it turned once the
		// animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		// The reverse turn, from -180 back to the resting position.
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	/** STATE_NORMAL ("pull to refresh"), STATE_READY ("release to refresh") or STATE_REFRESHING. */
	public void setState(int state) {
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// Clearing drops the turned position; a later NORMAL then finds mState is not READY
			// and just clears again instead of turning back.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			} else {
				// Turn the arrow back only when it had been turned by STATE_READY.
				if (mState == STATE_READY) {
					// Example: a finger easing back below the threshold goes READY to NORMAL, and
					// the arrow animates back to rest.
					mArrowImageView.startAnimation(mRotateDownAnim);
				} else {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mState = state;
	}

	public void setVisibleHeight(int height) {
		// Negative heights from pulls or scroll steps are stored as 0, so the header cannot go
		// below closed.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the height last set in the layout params, not a measured size; it is 0 before
		// any pull.
		return mContainer.getLayoutParams().height;
	}

	/** Hides the content (not the space) while pull-to-refresh is off. */
	public void setContentVisible(boolean visible) {
		// INVISIBLE keeps the header's space, so only the content disappears.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
