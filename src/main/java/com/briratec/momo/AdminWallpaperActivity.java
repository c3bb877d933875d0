/*
 * Manages the downloads that DownloadHelper.getDownloadAllList returns for type 3. It shows them
 * through AdminGameAdapter, or a no-data panel when there are none. doInitData loads the list and
 * binds the adapter. A code 100 broadcast with "action_update_all_data" reloads the same list in
 * place, notifies the adapter and re-evaluates the panels. The back bar finishes, the download bar
 * opens DownloadAdminActivity, and the no-data text opens MainActivity after setting tab 2.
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

/**
 * 管理壁纸
 *
 */
public class AdminWallpaperActivity extends ITMOBaseActivity implements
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
	 * Shared with adminGaemAdapter. updateDownload clears and refills it, so the adapter never
	 * needs to be rebuilt.
	 */
	private List<DownloadInfo> downloadList;
	private AdminGameAdapter adminGaemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_wallpaper);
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

		tv_no_data = (TextView) findViewById(R.id.tv_download_wallpaper_no_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_wallpaper_no_data);

		tv_title.setText(getString(R.string.admin_wallpaper));
		ll_back.setOnClickListener(this);
		tv_no_data.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		// The read in doInitData is synchronous, so no loading state is ever shown on this screen.
		ll_loading.setVisibility(View.GONE);
	}

	@Override
	public void doInitData() {
		// context is assigned here and read again by updateDownload, so this must run before any
		// broadcast arrives.
		context = this;

		downloadList = new ArrayList<DownloadInfo>();
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 3);
		downloadList.addAll(temp);
		adminGaemAdapter = new AdminGameAdapter(context, downloadList);
		lv_download.setAdapter(adminGaemAdapter);

		setVisibility();
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every message is forwarded to the base class first; only code 100 carrying the update
		// action triggers a reload.
		super.onBoardCast(what, params);
		if (what == 100 && params.length > 0) {
			if (params[0].equals("action_update_all_data")) {
				updateDownload();
			}
		}
	}

	public void updateDownload() {
		List<DownloadInfo> temp = DownloadHelper.getDownloadAllList(context, 3);
		downloadList.clear();
		downloadList.addAll(temp);

		adminGaemAdapter.notifyDataSetChanged();

		setVisibility();
	}

	public void setVisibility() {
		// Chooses between list and no-data panel on every load and update. With three entries, the
		// list is shown; with zero, the panel is shown.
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
		case R.id.tv_download_wallpaper_no_data:
			Intent main = new Intent(this, MainActivity.class);
			// Set before the start, so the static tab value is 2 when MainActivity is created.
			MainActivity.currentTab = 2;
			startActivity(main);
			break;
		default:
			break;
		}
	}
}
