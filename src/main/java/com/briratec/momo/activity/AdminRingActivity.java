/*
 * Lists the entries returned by DownloadHelper.getDownloadAllList with argument 2, showing either
 * that list or a no-data panel. The entries are loaded in doInitData and reloaded when onBoardCast
 * gets code 100 carrying "action_update_all_data". Tapping the no-data text opens MainActivity
 * with currentTab 1, and the download button opens DownloadAdminActivity.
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

public class AdminRingActivity extends ITMOBaseActivity implements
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
		setContentView(R.layout.activity_admin_ring);
		// Finding views comes first because setVisibility at the end of doInitData uses them.
		doInitFindView();
		doInitData();
	}

	public void doInitFindView() {
		lv_download = (ListView) findViewById(R.id.lv_download);
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		tv_no_data = (TextView) findViewById(R.id.tv_download_ring_no_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_ring_no_data);

		tv_title.setText(getString(R.string.admin_ring));
		ll_back.setOnClickListener(this);
		tv_no_data.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		// The data comes from a direct call with nothing to wait for, so the loading view is never
		// shown.
		ll_loading.setVisibility(View.GONE);
	}

	public void doInitData() {
		context = this;
		downloadList = new ArrayList<DownloadInfo>();
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 2);
		downloadList.addAll(temp);
		adminGaemAdapter = new AdminGameAdapter(context, downloadList);
		lv_download.setAdapter(adminGaemAdapter);
		setVisibility();
	}

	public void onBoardCast(int what, Object... params) {
		// After the base class's own handling, only code 100 with the update action reloads the
		// list.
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
	 * Refills the list object already held by the adapter instead of assigning a new one, notifies
	 * the adapter, then updates the empty state.
	 */
	public void updateDownload() {
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 2);
		downloadList.clear();
		downloadList.addAll(temp);
		adminGaemAdapter.notifyDataSetChanged();
		setVisibility();
	}

	/**
	 * Zero entries shows the no-data panel in place of the list; any entries do the reverse.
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
		case R.id.tv_download_ring_no_data:
			Intent main = new Intent(this, MainActivity.class);
			// The tab index goes through a static field set right before startActivity, not
			// through the Intent.
			MainActivity.currentTab = 1;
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
