/*
 * Shows the downloaded wallpapers of one download type in a list and keeps an empty-state panel
 * and a count label in step with that list. The single downloadList instance is shared with the
 * adapter, so every reload clears and refills it in place, then notifies the adapter and calls
 * setVisibility. onCreate must call initData before doInitData, because doInitData binds the
 * adapter that initData creates. Reloads happen at start-up, on broadcast 100 carrying
 * "action_update_all_data", and after the clear button cancels entries whose download status is 5.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.adapter.DownloadAdminWallpaperAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadWallpapersActivity extends ITMOBaseActivity implements View.OnClickListener {
	private Context context;
	
	// download type of wallpapers
	private int downloadType = 3;
	/**
	 * The adapter holds this same list object, so reassigning the field instead of mutating it
	 * would leave the adapter showing stale rows.
	 */
	private List<DownloadInfo> downloadList;

	private DownloadAdminWallpaperAdapter downloadAdapter;
	// 返回键 layout
	private LinearLayout lay_back;
	private TextView tv_title;
	private TextView tv_download_clear;
	private TextView tv_download_count;
	private ListView lv_download;
	private LinearLayout ll_download;
	private TextView tv_no_data;
	private LinearLayout ll_no_data;
	private LinearLayout lay_loading;

	/**
	 * Any message, whatever its what value, just re-runs setVisibility.
	 */
	private Handler MyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setVisibility();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_download_wallpaper);
		// initData already calls setVisibility through updateDownloadAllList before any view is
		// found, which is why setVisibility null-checks its views.
		initData();
		doInitFindView();
		doInitData();
	}
	@Override
	public void doInitFindView() {

		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("已下载的壁纸");
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_no_data = (TextView) findViewById(R.id.tv_download_wallpaper_no_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_wallpaper_no_data);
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
	public void onBoardCast(int what, Object... params) {
		if (what == 100) {
			if (params.length > 0 && params[0].equals("action_update_all_data")) {
				updateDownloadAllList();
			}
		}

	}

	public void setVisibility() {

		// On the first call from initData these views are still null, so only the count update
		// further down is attempted.
		if (lay_loading != null && ll_no_data != null) {
			lay_loading.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			// An empty list shows the no-data panel, and the count below reads "(0)"; three
			// entries hide it and give "(3)".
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
		downloadList = new ArrayList<DownloadInfo>();
		downloadAdapter = new DownloadAdminWallpaperAdapter(context, downloadList);

		updateDownloadAllList();
	}

	private void updateDownloadAllList() {
		downloadList.clear();
		downloadList.addAll(DownloadHelper.getDownloadAllList(context, downloadType));
		downloadAdapter.notifyDataSetChanged();
		setVisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download_wallpaper_no_data: {
			// open the main activity on tab 2
			Intent intent = new Intent(context, MainActivity.class);
			// Set before starting the activity so the static tab index is already in place when
			// MainActivity starts.
			MainActivity.currentTab = 2;
			context.startActivity(intent);
		}
			break;
		case R.id.tv_download_clear:
			// remove finished downloads
			for (int i = 0; i < downloadList.size(); i++) {
				if (downloadList.get(i).getDownloadStatus() == 5) {
					DownloadHelper.cancleDownload(context, downloadList.get(i).getDownloadData());
				}
			}
			updateDownloadAllList();
			break;
		case R.id.lay_back:
			finish();
			break;
		default:
			break;
		}
	}

}
