/*
 * Plays a video full screen in landscape from the address passed under PATH_STRING, with a
 * progress dialog shown until the player reports it is prepared. onCreate reads the address and
 * then calls doInitFindView, which binds the views and gives the parsed URI to the video view. It
 * then calls doInitData, which starts playback and wires the listeners and relies on the fields
 * set before it. A play/pause listener hides or shows a resume button, and reaching the end of the
 * video closes the activity.
 */
package com.briratec.momo.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.view.MediaController;
import com.briratec.momo.view.MyVideoView;
import com.briratec.momo.view.MyVideoView.PlayPauseListener;

public class AAAATestActivity extends ITMOBaseActivity implements
		IResponse, OnBufferingUpdateListener, OnClickListener {
	/** 接受传入的地址 **/
	public static final String PATH_STRING = "path_string";
	/** 显示控制条，和缓冲条显示 **/

	private MediaController mc;

	private MyVideoView videoView;
	private String url;
	/** 显示缓冲百分比 **/
	private TextView textViewBF;
	private ImageView iv_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_video_play);
		mc = new MediaController(this);
		ITMOActivityManager.getInstance().add(this);
		url = this.getIntent().getStringExtra(PATH_STRING);

		// The dialog stays up until the OnPreparedListener set in doInitData closes it.
		showProgressDialog("正在缓冲....");
		this.doInitFindView();
		
		this.doInitData();
	}

	@Override
	public void doInitFindView() {
		videoView = (MyVideoView) this.findViewById(R.id.videoView);
		textViewBF = (TextView) this.findViewById(R.id.buff);
		iv_but = (ImageView) findViewById(R.id.iv_but);
		iv_but.setOnClickListener(this);

		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏

		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);

	}

	@Override
	public void doInitData() {
		videoView.start();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				closeProgressDialog();
			}
		});
		videoView.setPlayPauseListener(new PlayPauseListener() {
            @Override
            public void onPlay() {
                // The button is hidden while playing and shown on pause, so it only offers a
                // resume when playback is stopped.
                iv_but.setVisibility(View.GONE);
            }
            @Override
            public void onPause() {
                iv_but.setVisibility(View.VISIBLE);
            }
        });
		videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends the screen once the video reaches its end; no replay is offered.
                finish();
            }
		});
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Reads the percentage from the view instead of the percent argument, and makes the label
		// visible on each update.
		textViewBF.setVisibility(View.VISIBLE);
		textViewBF.setTextColor(Color.CYAN);
		textViewBF.setText(videoView.getBufferPercentage() + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_but:
			// Hides the button at once instead of waiting for the onPlay callback to do it.
			videoView.start();
			iv_but.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
