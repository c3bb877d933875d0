/*
 * Overrides start and pause to call the VideoView versions and then notify the one registered
 * listener, if there is one.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback starts or pauses, whether from the screen's own
 * code or from the media controller.
 */
public class MyVideoView extends VideoView {

	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}

	private PlayPauseListener mPlayPauseListener;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		mPlayPauseListener = listener;
	}

	@Override
	public void start() {
		super.start();
		// The listener hears every call, whatever state the player is in, and only after the
		// superclass has taken the request. A null listener turns the notifications off.
		if (mPlayPauseListener != null) {
			mPlayPauseListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mPlayPauseListener != null) {
			mPlayPauseListener.onPause();
		}
	}
}
