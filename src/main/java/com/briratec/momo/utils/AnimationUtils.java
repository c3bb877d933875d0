/*
 * Gives a view press feedback through a touch listener: the view darkens or fades on ACTION_DOWN
 * and returns to normal on ACTION_UP or ACTION_CANCEL. Both listeners return false, so the view's
 * own click handling still runs. setDark chooses how to darken: a gray multiply filter on an
 * ImageView's image, otherwise on the background, otherwise a 0.6 alpha.
 */
package com.briratec.momo.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时的反馈：按下变暗或变亮，松开恢复；不拦截点击
 */
public class AnimationUtils {

	/** 按下时变暗 **/
	public static void addTouchDrak(View view) {
		// setOnTouchListener replaces any listener already on the view, so if this and
		// addTouchLight are both applied to one view, only the later one takes effect.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setDark(v, true);
					break;
				case MotionEvent.ACTION_UP:
				// CANCEL is handled too, so a press that turns into a scroll still restores the
				// view.
				case MotionEvent.ACTION_CANCEL:
					setDark(v, false);
					break;
				}
				// Returning false leaves the event unconsumed, so click and long-click listeners
				// still fire.
				return false;
			}
		});
	}

	/** 按下时变亮（半透明） **/
	public static void addTouchLight(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.6f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
				}
				return false;
			}
		});
	}

	private static void setDark(View v, boolean dark) {
		if (v instanceof ImageView) {
			if (dark) {
				((ImageView) v).setColorFilter(Color.GRAY,
						PorterDuff.Mode.MULTIPLY);
			} else {
				((ImageView) v).clearColorFilter();
			}
			// Returns here so that an ImageView's background is never filtered.
			return;
		}
		Drawable background = v.getBackground();
		if (background != null) {
			if (dark) {
				background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else {
				background.clearColorFilter();
			}
		} else {
			// A view with no background falls back to the same 0.6 alpha that addTouchLight uses.
			v.setAlpha(dark ? 0.6f : 1f);
		}
	}
}
