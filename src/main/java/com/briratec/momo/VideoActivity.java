/*
 * Plays a video whose location arrives as an intent extra, in landscape with a media controller,
 * and shows buffering progress as a cyan percentage. onCreate reads the path, then runs initViews
 * before startPlayback, so the URI is set before playback starts.
 */
package com.briratec.momo;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.briratec.momo.view.MyVideoView;
import com.briratec.momo.listener.PlaybackListener;

public class VideoActivity extends ITMOBaseActivity implements
		OnBufferingUpdateListener, PlaybackListener {
	private MyVideoView videoView;
	private TextView bufferText;
	private String videoPath;

	@Override
	public final void initViews() {
		videoView = (MyVideoView) findViewById(R.id.videoView);
		bufferText = (TextView) findViewById(R.id.buff);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		videoView.setMediaController(new MediaController(this));
		// videoPath is filled in onCreate before this method runs.
		Uri uri = Uri.parse(videoPath);
		videoView.setVideoURI(uri);
	}

	@Override
	public final void startPlayback() {
		videoView.start();
		// Each listener is given this activity so its callbacks can reach it.
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferText.setVisibility(View.VISIBLE);
		bufferText.setTextColor(Color.CYAN);
		// Shows the view's own buffer percentage rather than the percent argument; 45 shows "45%".
		bufferText.setText(String.valueOf(videoView.getBufferPercentage()) + "%");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		ActivityTracker.getInstance().addActivity(this);

		// This is null if the launching intent carries no "path_string" extra.
		videoPath = getIntent().getStringExtra("path_string");

		showLoading("正在缓冲....");

		initViews();
		startPlayback();
	}
}
