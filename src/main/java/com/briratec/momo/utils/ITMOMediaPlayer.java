/*
 * Keeps a single MediaPlayer for previewing rings. initStart releases any current player, builds a
 * new one for the address and prepares it asynchronously, and the prepared callback starts
 * playback. stop is the only place a player is released. getUri reports the last address started,
 * so a list can tell which row is playing.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * The one player for ringtone previews: starting a ring stops the one before it.
 */
public class ITMOMediaPlayer {
	/**
	 * Created lazily under the class lock by getInstance and shared by all callers.
	 */
	private static ITMOMediaPlayer instance;

	private MediaPlayer mediaPlayer;
	/** 当前（或最后）播放的地址 */
	private String uri;

	private ITMOMediaPlayer() {
	}

	public static synchronized ITMOMediaPlayer getInstance() {
		if (instance == null) {
			instance = new ITMOMediaPlayer();
		}
		return instance;
	}

	/**
	 * Stops what is playing and streams url; playback starts as soon as it is prepared, then
	 * preparedListener hears of it. completionListener hears when the ring has played out, and
	 * also when it cannot be played (then with a null player if url could not even be opened).
	 */
	public void initStart(Context context, String url,
			final MediaPlayer.OnPreparedListener preparedListener,
			final MediaPlayer.OnCompletionListener completionListener) {
		stop();
		// Recorded before opening, so getUri still names this address if opening fails.
		uri = url;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
		// Both listeners are set before prepareAsync, so neither callback can be missed.
		mediaPlayer.setOnCompletionListener(completionListener);
		try {
			mediaPlayer.setDataSource(context, Uri.parse(url));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// The half-built player is released before the listener hears of the failure.
			stop();
			if (completionListener != null) {
				completionListener.onCompletion(null);
			}
		}
	}

	/** 停止并释放播放器 */
	public void stop() {
		if (mediaPlayer != null) {
			MediaPlayer player = mediaPlayer;
			// The field is cleared first, so a second stop or an isPlaying call during release
			// sees no player.
			mediaPlayer = null;
			try {
				// isPlaying throws IllegalStateException when the player is in its error state;
				// release still runs.
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public String getUri() {
		return uri;
	}
}
