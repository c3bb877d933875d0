/*
 * Shows one screen listing games fetched by a single request to the like-games endpoint. onCreate
 * binds the views, then doInitData builds the list and adapter, ties the loading layout to AQuery
 * and sends the request for page 1. The result comes back through onBoardCast, which hides the
 * loading and error views and swaps the list contents. When code 3 arrives, the error panel shows
 * only if no games are listed yet. The retry text clears the list and requests again, and the back
 * area closes the screen with a slide animation.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ILikeActivity extends ITMOBaseActivity implements
		View.OnClickListener, IResponse {

	private LinearLayout lay_back;
	private TextView tvLay;
	private LinearLayout ly_title;
	private ListView lv_game_list;

	/**
	 * Every change to gameList in this class is made in place and then followed by
	 * notifyDataSetChanged on this adapter, which was built over that same list.
	 */
	private GameListAdapter gameAdapter = null;
	private List<GameModel> gameList;
	private AQuery aq;

	private LinearLayout lay_loading;

	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;

	/**
	 * Both values go with every request, and nothing here changes pageIndex from 1, so each call
	 * asks for page 1 of 15 games.
	 */
	private int pageSize = 15;
	private int pageIndex = 1;
	public boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_like_game_list);
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		lv_game_list = (ListView) findViewById(R.id.lv_game_list);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText("猜你喜欢");
	}

	@Override
	public void doInitData() {
		gameList = new ArrayList<GameModel>();
		gameAdapter = new GameListAdapter(this, this.gameList);
		// progress(lay_loading) hands the loading layout to AQuery for the request; onBoardCast
		// hides it again whichever result code arrives.
		aq = new AQuery(this).progress(lay_loading);
		CommandHelper.getGameLike(aq, this, this.pageIndex, this.pageSize);
		lv_game_list.setAdapter(gameAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		if (1 == what && params.length > 0) {
			// A matching response replaces the list instead of appending to it, so a repeated
			// page-1 load never lists a game twice.
			if (params[0].equals(CommandHelper.URL_GAME_LIKE)) {
				List<GameModel> temp = (List<GameModel>) params[1];
				this.gameList.clear();
				this.gameList.addAll(temp);
				this.gameAdapter.notifyDataSetChanged();
			}
		}

		// no network connection
		if (3 == what) {
			// The full-screen error panel appears only when there is nothing to show; if games are
			// already listed, a toast reports the problem and they stay visible.
			if (gameList == null || gameList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.no_network_connection), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// A retry empties the list and shows the loading view before sending the request,
				// so the screen shows a fresh page-1 load rather than the old results.
				this.pageIndex = 1;
				this.gameList.clear();
				this.gameAdapter.notifyDataSetChanged();
				this.lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getGameLike(aq, this, pageIndex, pageSize);
			} else {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.no_network_connection), Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.lay_back:
			this.finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		default:
			break;
		}
	}
}
