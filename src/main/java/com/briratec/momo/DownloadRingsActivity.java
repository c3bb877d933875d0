/*
 * Lists downloads of type 2 with a count label, an empty-state view and a button that clears
 * finished downloads. It works like the game download screen: initData builds the list and adapter
 * before the views exist, and setVisibility checks the views for null. One MediaPlayer is created
 * here and handed to the adapter for playback. It is stopped when the user goes back and when the
 * screen is destroyed. Tapping the empty-state view opens MainActivity on tab 1.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.adapter.DownloadAdminRingAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadRingsActivity extends ITMOBaseActivity implements View.OnClickListener {

	private Context context;

	private ListView lv_download;

	private DownloadAdminRingAdapter downloadAdapter;

	private List<DownloadInfo> downloadList;

	private LinearLayout lay_loading;

	private LinearLayout ll_no_data;

	private LinearLayout ll_download;

	private TextView tv_no_data;

	private TextView tv_download_count;

	private TextView tv_download_clear;

	/**
	 * The type passed to DownloadHelper.getDownloadAllList; the game screen uses 1.
	 */
	private int downloadType = 2;

	private LinearLayout lay_back;

	private TextView tv_title;
	
	/**
	 * This screen owns the player; the adapter receives the same instance, so stopping it here
	 * stops any playback started from the list.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_download_ring);

		// Must run before doInitData, which attaches the adapter created here.
		initData();

		doInitFindView();

		doInitData();

		
	}

	@Override
	public void doInitFindView() {

		lay_back = (LinearLayout) findViewById(R.id.lay_back);

		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_title.setText("已下载的铃声");
		
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);

		tv_no_data = (TextView) findViewById(R.id.tv_download_ring_no_data);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_ring_no_data);

		lv_download = (ListView) findViewById(R.id.lv_download);
		
		ll_download = (LinearLayout) findViewById(R.id.ll_download);

		tv_download_count = (TextView) findViewById(R.id.tv_download_count);

		tv_download_clear = (TextView) findViewById(R.id.tv_download_clear);

		tv_download_clear.setOnClickListener(this);

		tv_no_data.setOnClickListener(this);

		lay_back.setOnClickListener(this);
	}

	@Override
	public void doInitData() {

		lv_download.setAdapter(downloadAdapter);

		downloadAdapter.notifyDataSetChanged();

		setVisibility();
	}

	@Override
	public void onBoardCast(int what, Object... arg) {

		// Only the 100 / action_update_all_data pair reloads the list.
		if (what == 100 && arg.length > 0) {

			if (arg[0].equals("action_update_all_data")) {

				updateDownloadAllList();
			}
		}
	}

	private Handler MyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			setVisibility();
		}
	};

	/**
	 * Shows the empty view only for an empty list and writes the count, such as "(0)"; the null
	 * checks cover the early call from initData.
	 */
	public void setVisibility() {

		if (lay_loading != null && ll_no_data != null) {

			lay_loading.setVisibility(View.GONE);

			ll_no_data.setVisibility(View.GONE);

			if (downloadList.size() <= 0) {

				ll_no_data.setVisibility(View.VISIBLE);

			} else {

				ll_no_data.setVisibility(View.GONE);
			}
		}
		
		if (tv_download_count != null) {
			tv_download_count.setText("(" + downloadList.size() + ")");
		}
	}

	public void initData() {

		context = this;
		
		// Created before the adapter, which needs the player passed in its constructor.
		mediaPlayer = new MediaPlayer();

		downloadList = new ArrayList<DownloadInfo>();

		downloadAdapter = new DownloadAdminRingAdapter(context, downloadList,mediaPlayer);

		updateDownloadAllList();
	}

	private void updateDownloadAllList() {

		// Refills the same list the adapter holds instead of replacing it, so notifyDataSetChanged
		// shows the new entries.
		downloadList.clear();

		downloadList.addAll(DownloadHelper.getDownloadAllList(context, downloadType));

		downloadAdapter.notifyDataSetChanged();

		setVisibility();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download_ring_no_data:
			Intent intent = new Intent(context, MainActivity.class);
			// The static tab index is set before starting MainActivity so it opens on tab 1.
			MainActivity.currentTab = 1;
			context.startActivity(intent);
			break;

		case R.id.tv_download_clear:
			
			// 清除已完成的下载
			for (int i = 0; i < downloadList.size(); i++) {

				// Status 5 marks a finished download; those are cancelled, and the list is
				// reloaded once the loop ends.
				if (downloadList.get(i).getDownloadStatus() == 5) {

					DownloadHelper.cancleDownload(context, downloadList.get(i).getDownloadData());

				}
			}

			updateDownloadAllList();

			break;
		case R.id.lay_back:
			finish();
			// Playback is stopped when leaving by the back area; onDestroy stops it again for any
			// other way out.
			mediaPlayer.stop();
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback when the screen goes away by any route.
		mediaPlayer.stop();
	}
}
