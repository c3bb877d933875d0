/*
 * Lists the entries returned by DownloadHelper.getDownloadAllList with argument 3, switching to a
 * no-data panel when there are none. doInitData fills the list once, and onBoardCast fills it
 * again on code 100 with "action_update_all_data". The no-data text leads to MainActivity with
 * currentTab 2, and the download button leads to DownloadAdminActivity.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.AdminGameAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class AdminWallpaperActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	private ListView lv_download;
	private LinearLayout ll_loading;
	private List<DownloadInfo> downloadList;
	private AdminGameAdapter adminGaemAdapter;
	private LinearLayout ll_back;
	private TextView tv_title;
	private LinearLayout ll_download;
	private Context context;
	private TextView tv_no_data;
	private LinearLayout ll_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_wallpaper);
		// doInitFindView must run first: doInitData calls setVisibility, which touches the bound
		// views.
		doInitFindView();
		doInitData();
	}

	public void doInitFindView() {
		lv_download = (ListView) findViewById(R.id.lv_download);
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		tv_no_data = (TextView) findViewById(R.id.tv_download_wallpaper_no_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_wallpaper_no_data);

		tv_title.setText(getString(R.string.admin_wallpaper));
		ll_back.setOnClickListener(this);
		tv_no_data.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		// The entries are read by a plain method call, so the loading view is hidden straight
		// away.
		ll_loading.setVisibility(View.GONE);
	}

	public void doInitData() {
		context = this;
		downloadList = new ArrayList<DownloadInfo>();
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 3);
		downloadList.addAll(temp);
		adminGaemAdapter = new AdminGameAdapter(context, downloadList);
		lv_download.setAdapter(adminGaemAdapter);
		setVisibility();
	}

	public void onBoardCast(int what, Object... params) {
		// The base class sees the broadcast first; a reload happens only for code 100 with the
		// update action.
		super.onBoardCast(what, params);
		if (what == 100) {
			if (params.length > 0) {
				if (params[0].equals("action_update_all_data")) {
					updateDownload();
				}
			}
		}
	}

	/**
	 * Empties and refills the list passed to the adapter, tells the adapter it changed, and
	 * reapplies the empty check.
	 */
	public void updateDownload() {
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 3);
		downloadList.clear();
		downloadList.addAll(temp);
		adminGaemAdapter.notifyDataSetChanged();
		setVisibility();
	}

	/**
	 * The ListView and the no-data panel are shown one at a time, chosen by whether the list is
	 * empty.
	 */
	public void setVisibility() {
		if (downloadList.size() <= 0) {
			lv_download.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.VISIBLE);
		} else {
			lv_download.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download_wallpaper_no_data:
			Intent main = new Intent(this, MainActivity.class);
			// currentTab is static, so it is set just before the activity is started rather than
			// carried in the Intent.
			MainActivity.currentTab = 2;
			startActivity(main);
			break;
		case R.id.ll_download:
			Intent download = new Intent(this, DownloadAdminActivity.class);
			startActivity(download);
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
}
