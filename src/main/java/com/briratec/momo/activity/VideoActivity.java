/*
 * Plays a video full screen in landscape from the address passed in the PATH_STRING extra.
 * onCreate shows a buffering dialog, then doInitFindView attaches a MediaController and the URI.
 * doInitData then starts playback and registers the listeners. Preparation closes the dialog,
 * pausing shows the play button, playing hides it, and reaching the end finishes the activity.
 */
package com.briratec.momo.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.view.MyVideoView;

public class VideoActivity extends ITMOBaseActivity implements IResponse,MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
	
	private MyVideoView videoView;
	private TextView textViewBF;
	private ImageView iv_but;
	private String url;
	/**
	 * Callers put the video address under this key; it is parsed as a Uri in doInitFindView.
	 */
	public static final String PATH_STRING = "path_string";
	private MediaController mc ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_play);
		mc = new MediaController(this);
		ITMOActivityManager.getInstance().add(this);
		url = getIntent().getStringExtra(PATH_STRING);
		showProgressDialog("正在缓冲....");
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		videoView = (MyVideoView) findViewById(R.id.videoView);
		textViewBF=(TextView)findViewById(R.id.buff);
		iv_but=(ImageView)findViewById(R.id.iv_but);
		iv_but.setOnClickListener(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		videoView.setMediaController(mc);
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
	}

	@Override
	public void doInitData() {
		videoView.start();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            	closeProgressDialog();
            }
        });
		videoView.setPlayPauseListener(new MyVideoView.PlayPauseListener() {

            @Override
            public void onPlay() {
                iv_but.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {
            	iv_but.setVisibility(View.VISIBLE);
            }
        });
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				finish();
			}
		});
	}

	/**
	 * Shows the label in cyan with the view's own buffer percentage rather than the percent
	 * argument; a value of 42 reads "42%".
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		textViewBF.setVisibility(View.VISIBLE);
		textViewBF.setTextColor(Color.CYAN);
		textViewBF.setText(videoView.getBufferPercentage() + "%");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_but:
			// Resumes playback and hides the button, the same state the onPlay callback sets.
			videoView.start();
			iv_but.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
