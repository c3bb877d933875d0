/*
 * Lists downloads of type 1 from DownloadHelper in a ListView, with a count label, an empty-state
 * view and a button that clears finished downloads. onCreate calls initData before the views are
 * found, so the list and adapter exist when doInitData attaches them. setVisibility checks the
 * views for null because initData already calls it before they are assigned. A broadcast with
 * action_update_all_data reloads the list. externalCall resolves the launching intent's URL and
 * binds a progress view for a matching download record.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.adapter.DownloadAdminGameAdapter;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.view.MyProgressBar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadGamesActivity extends ITMOBaseActivity implements View.OnClickListener {

	private Context context;

	private ListView lv_download;

	private DownloadAdminGameAdapter downloadAdapter;

	private List<DownloadInfo> downloadList;

	private LinearLayout lay_loading;

	private LinearLayout ll_no_data;

	private LinearLayout ll_download;

	private TextView tv_no_data;

	private TextView tv_download_count;

	private TextView tv_download_clear;

	/**
	 * The type passed to DownloadHelper.getDownloadAllList; the ring screen uses 2.
	 */
	private int downloadType = 1;

	private LinearLayout lay_back;

	private TextView tv_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_download_games);

		// Must run before doInitData, which uses the adapter created here.
		initData();

		doInitFindView();

		doInitData();
	}

	
	private GameListAdapter.ViewHolder holder;
	private MyProgressBar pb_download;
	private TextView tv_download;

	/**
	 * Returns at once when the activity was not started with a data URI. Otherwise it makes an
	 * HTTP request to find the final URL and uses that URL to look up a stored download record.
	 * The work runs on the calling thread, and an IOException is only printed.
	 */
	public void externalCall() {
		if (getIntent() == null || getIntent().getData() == null) {
			return;
		}
		// 取得它的URL
		Uri uri = getIntent().getData();
		getIntent().getDataString();
		String str = uri.toString();
		System.out.println("jiadURL:" + str);
		// 实例化URL
		try {
			URL url = new URL(str);

			// 打开url连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// 得到URL的真实地址
			conn.getResponseCode();
			// getResponseCode above sends the request, and HttpURLConnection follows redirects by
			// default, so this is the address after redirects.
			str = conn.getURL().toString();
			conn.disconnect();

			// 显示出URL的真实地址
			System.out.println("真实URL:" + str);
			GameModel gameModel = new GameModel();
			gameModel.setFurl(str);
			DownloadData downloadData = DownloadService.getDownloadDao().getDownloadData(str);
			// Only a URL that already has a download record gets its progress views bound.
			if (downloadData != null) {
				
				GameListAdapter gameListAdapter = new GameListAdapter();
				
				// ViewHolder is an inner class of GameListAdapter, so it needs an adapter instance
				// to create it.
				holder = gameListAdapter.new ViewHolder();
				
				pb_download = (MyProgressBar) findViewById(R.id.pb_downloadss);

				tv_download = (TextView) findViewById(R.id.tv_downloads);
				
				holder.pb_download = pb_download;
				
				holder.tv_download = tv_download;
				
				// Uses the context set in initData, so this depends on onCreate having run.
				DownloadManage downloadManage = new DownloadManage(context);
				
				downloadManage.getDownloadStatus(holder, DownloadHelper.initGame(downloadData));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void doInitFindView() {

		lay_back = (LinearLayout) findViewById(R.id.lay_back);

		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_title.setText(getString(R.string.admin_game));
		
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);

		tv_no_data = (TextView) findViewById(R.id.tv_download_game_no_data);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_game_no_data);

		lv_download = (ListView) findViewById(R.id.lv_download);
		
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		
		tv_download_count = (TextView) findViewById(R.id.tv_download_count);
		
		tv_download_clear = (TextView) findViewById(R.id.tv_download_clear);
		
		lay_back.setOnClickListener(this);
		
		tv_download_clear.setOnClickListener(this);
		
		tv_no_data.setOnClickListener(this);
	}

	@Override
	public void doInitData() {

		lv_download.setAdapter(downloadAdapter);

		downloadAdapter.notifyDataSetChanged();

		setVisibility();
	}

	@Override
	public void onBoardCast(int what, Object... arg) {

		// Only the 100 / action_update_all_data pair reloads the list; other broadcasts are
		// ignored.
		if (what == 100 && arg.length > 0) {

			if (arg[0].equals("action_update_all_data")) {

				updateDownloadAllList();
			}
		}
	}

	/**
	 * Any message refreshes the loading, empty and count views.
	 */
	private Handler MyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			setVisibility();
		}
	};

	/**
	 * Hides the loading view and shows the empty view only when the list has no entries. The count
	 * reads, for example, "(3)" for three downloads. The null checks cover the call from initData,
	 * which runs before the views are found.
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

		downloadList = new ArrayList<DownloadInfo>();

		downloadAdapter = new DownloadAdminGameAdapter(context, downloadList);

		updateDownloadAllList();
	}

	private void updateDownloadAllList() {

		// Clearing and refilling the same list keeps the reference the adapter was built with;
		// assigning a new list would leave the adapter showing stale data.
		downloadList.clear();

		downloadList.addAll(DownloadHelper.getDownloadAllList(context, downloadType));

		downloadAdapter.notifyDataSetChanged();

		setVisibility();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download_game_no_data:

			Intent intent = new Intent(context, MainActivity.class);
			
			// The static tab index is set before starting MainActivity so it opens on tab 0.
			MainActivity.currentTab = 0;

			context.startActivity(intent);
			break;

		case R.id.tv_download_clear:
			
			// 清除已完成的下载
			for (int i = 0; i < downloadList.size(); i++) {
				
				// Status 5 marks a finished download, which this button removes. The list is not
				// changed inside the loop, and the reload comes after it.
				if (downloadList.get(i).getDownloadStatus() == 5) {

					DownloadHelper.cancleDownload(context, downloadList.get(i).getDownloadData());

				}
			}

			updateDownloadAllList();

			break;
		case R.id.lay_back:
			finish();
			break;
		}
	}
}
