/*
 * Lists the downloads that DownloadHelper.getDownloadAllList returns for type 1 and swaps to a
 * no-data panel when there are none. doInitData loads the list once and binds the adapter to
 * downloadList. Later, a code 100 broadcast carrying "action_update_all_data" refills that same
 * list in place and refreshes the adapter and the panel. The back bar closes the screen, the
 * download bar opens DownloadAdminActivity, and tapping the no-data text opens MainActivity with
 * tab 0.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.adapter.AdminGameAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class AdminGameActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	private ListView lv_download;
	private LinearLayout ll_loading;
	private TextView tv_title;
	private LinearLayout ll_back;
	private LinearLayout ll_download;
	private TextView tv_no_data;
	private LinearLayout ll_no_data;

	private Context context;
	/**
	 * Shared with adminGaemAdapter. It is refilled in place rather than replaced, so the adapter
	 * keeps reading this same instance.
	 */
	private List<DownloadInfo> downloadList;
	private AdminGameAdapter adminGaemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_game);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_download = (ListView) findViewById(R.id.lv_download);
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);

		tv_no_data = (TextView) findViewById(R.id.tv_download_game_no_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_game_no_data);

		tv_title.setText(getString(R.string.admin_game));
		ll_back.setOnClickListener(this);
		tv_no_data.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		
		// The list is read synchronously in doInitData, so the loading panel is hidden at once.
		ll_loading.setVisibility(View.GONE);
	}

	@Override
	public void doInitData() {
		// context is set here, not in onCreate, so doInitData must run before updateDownload,
		// which also reads it.
		context = this;

		downloadList = new ArrayList<DownloadInfo>();
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 1);
		downloadList.addAll(temp);

		adminGaemAdapter = new AdminGameAdapter(context, downloadList);
		lv_download.setAdapter(adminGaemAdapter);

		setVisibility();
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// The base class sees every message first; only code 100 with the update action reloads
		// the list.
		super.onBoardCast(what, params);

		if (what == 100 && params.length > 0) {
			if (params[0].equals("action_update_all_data")) {
				updateDownload();
			}
		}
	}

	public void updateDownload() {
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 1);
		downloadList.clear();
		downloadList.addAll(temp);

		adminGaemAdapter.notifyDataSetChanged();

		setVisibility();
	}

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
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_download:
			Intent download = new Intent(this, DownloadAdminActivity.class);
			startActivity(download);

			break;
		case R.id.tv_download_game_no_data:
			Intent main = new Intent(this, MainActivity.class);
			// Written before startActivity, so the static value is already 0 when MainActivity is
			// created.
			MainActivity.currentTab = 0;
			startActivity(main);
			break;
		default:
			break;
		}
	}
}
