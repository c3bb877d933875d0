/*
 * Lists installed games fetched through CommandHelper.getGameDesktop, ordered by the install
 * status that DownloadHelper reports for each. doInitData creates the list and adapter, starts the
 * request and wires up clicks. Results, network errors and package-removal events all arrive
 * through onBoardCast. A removed package or the error panel's refresh repeats the same request,
 * and the list is rebuilt in place each time.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MandgerGameAdapter;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理游戏
 * 
 */
public class GameManagerActivity extends ITMOBaseActivity implements View.OnClickListener {

	private TextView tv_no_data, tv_text;
	private TextView tv_title;
	private LinearLayout ll_loading, ll_back, ll_download, ll_no_data;
	private ListView lv_game_list;
	private AQuery aq;
	private MandgerGameAdapter gameAdapter;
	private List<GameModel> gameList;
	private TextView tv_netword_error_refresh;
	private RelativeLayout rl_netword_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_game);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_game_list = (ListView) findViewById(R.id.lv_download);
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		tv_text = (TextView) findViewById(R.id.textView1);
		tv_no_data = (TextView) findViewById(R.id.tv_download_game_no_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_download_game_no_data);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_title.setText(getString(R.string.game_admin));
		tv_text.setText(getString(R.string.install_game_no_data_title));
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		gameList = new ArrayList<GameModel>();
		gameAdapter = new MandgerGameAdapter(this, gameList);
		// The reply arrives later in onBoardCast, so the adapter can be attached after this call,
		// starting with an empty list.
		CommandHelper.getGameDesktop(aq, this, this, false);
		ll_back.setOnClickListener(this);
		tv_no_data.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		lv_game_list.setAdapter(gameAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Each broadcast first resets the loading, error and no-data panels, so only the matching
		// branch decides what stays visible.
		super.onBoardCast(what, params);
		ll_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
		if (what == 1 && 
				params.length > 0 && params[0]
				.equals(CommandHelper.URL_GAME_DESKTOP)) {
			// For this URL, the second parameter carries the game list.
			List<GameModel> temp = (List<GameModel>) params[1];			
			List<GameModel> temp1 = new ArrayList<GameModel>();
			List<GameModel> temp2 = new ArrayList<GameModel>();
			if (temp != null && temp.size() != 0) {
				ll_loading.setVisibility(View.VISIBLE);
				// Games with status 1 come first and those with status 0 after; any other status
				// is dropped. Statuses 0, 1, 2, 1 for A, B, C, D give the order B, D, A.
				for (GameModel model : temp) {
					int status = DownloadHelper.getInstalledAppInfo(this, model);
					switch (status) {
					case 1:
						temp1.add(model);
						break;
					case 0:
						temp2.add(model);
						break;
					default:
						break;
					}
				}
				// The list is rebuilt in place so the adapter, which holds this same instance,
				// shows the new order.
				gameList.clear();
				gameList.addAll(temp1);
				gameList.addAll(temp2);
				ll_loading.setVisibility(View.GONE);
				gameAdapter.notifyDataSetChanged();
			} else {
				// A null or empty reply shows the no-data panel; clicking its text opens
				// MainActivity on tab 0.
				ll_no_data.setVisibility(View.VISIBLE);
			}
		}
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
		// An uninstall event reloads the list so the removed game disappears.
		if (what == 1000 && params.length > 0 
				&& params[0].equals("package_removed")) {			
			ll_loading.setVisibility(View.VISIBLE);
			CommandHelper.getGameDesktop(aq, this, this, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download_game_no_data:
			Intent main = new Intent(this, MainActivity.class);
			MainActivity.currentTab = 0;
			startActivity(main);
			break;
		case R.id.ll_download:
			// Opens the downloads screen for games.
			Intent download = new Intent(this, DownloadGamesActivity.class);
			startActivity(download);
			break;
		case R.id.tv_netword_error_refresh:
			ll_loading.setVisibility(View.VISIBLE);
			CommandHelper.getGameDesktop(aq, this, this, false);
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
