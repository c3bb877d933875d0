/*
 * Pages through a game list filtered by type, online flag or tag, choosing one of three
 * CommandHelper queries from Intent extras. A non-empty "type" selects getNewGamesOfType;
 * otherwise FLAG 1 selects getGamesOfType with is_online; otherwise getTagsGames is used, after
 * the first page cached for that tag is shown. Results arrive through onBoardCast, which appends
 * each page to gameList, caches page 1 under "GameListTagActivity" + tag, and turns load-more off
 * once a page comes back short. onLoadMore advances pageIndex before each request, and a what 3
 * failure on a later page steps it back so the next load asks for the same page again.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表按标签界面
 */
public class GameListTagActivity extends ITMOBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	public static final String KEY_GAME_TAG = "key_game_tag"; // 标签
	public static final String KEY_GAME_TAG_TYPE = "key_game_tag_type"; // 标签类型
	public static final String FLAG = "flag"; // 旗子
	public static final String POSITION = "position"; // 位置

	private LinearLayout ly_title;
	private LinearLayout lay_back;// 顶部返回
	private TextView tv_tag;// 顶部标题
	private LinearLayout lay_loading;// 加载
	private RelativeLayout rl_netword_error;// 找网络
	private RelativeLayout rl_no_data;// 加载数据为空
	private TextView tv_netword_error_refresh;// 重新加载
	private XListView xListView;// 游戏列表
	private int pageIndex = 1; // 页数
	/**
	 * pageSize is also the end-of-list test: a page with fewer than 8 games is taken as the last
	 * one.
	 */
	private int pageSize = 8;// 每页的数据
	private AQuery aq;// 基础框架框架
	private List<GameModel> gameList;// 游戏列表
	private GameListAdapter gameAdapter;// 适配器
	// 标题显示的标签类型
	private String searchType = "";
	// 标签
	private String tag;
	// 标识
	private int flag;
	// 是否在线
	private int is_online;
	// 游戏类型
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list_tag);
		doInitFindView();
		doInitData();
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout)findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		lay_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_tag = (TextView) findViewById(R.id.tv_title);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		lay_back.setOnClickListener(this);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_netword_error_refresh.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.activity_game_list_tag_xListView);
		// Only pull-to-load-more is active; pull-to-refresh is off, which is why onRefresh does
		// nothing.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void doInitData() {
		Intent intent = getIntent();
		tag = intent.getStringExtra(KEY_GAME_TAG);
		searchType = intent.getStringExtra(KEY_GAME_TAG_TYPE);
		flag = intent.getIntExtra(FLAG, 0);
		type = intent.getStringExtra("type");

		gameList = new ArrayList<GameModel>();
		gameAdapter = new GameListAdapter(this, gameList);
		xListView.setAdapter(gameAdapter);
		aq = new AQuery(this);

		tv_tag.setText(searchType);

		// type takes precedence over flag here, and onClick and onLoadMore repeat the same order,
		// so all three must change together.
		if (type != null && !type.equals("")) {
			CommandHelper.getNewGamesOfType(aq, this, type, pageIndex, pageSize);
		} else {

			if (flag == 1) {
				// is_online is read only on this path; on the others it stays 0.
				is_online = intent.getIntExtra("is_online", 0);
				CommandHelper
						.getGamesOfType(aq, this, tag, "game", pageIndex, pageSize, "", is_online);
			} else {
				// The cache is shown through onBoardCast with pageIndex 1, which clears the list,
				// saves the same cache again and fills the list; when the network page arrives it
				// clears and refills again, so nothing is duplicated. onBoardCast reads only p[0],
				// so the trailing arguments have no effect.
				if (CommandHelper.readObject("GameListTagActivity" + tag) != null) {
					onBoardCast(1,
							CommandHelper.readObject("GameListTagActivity"
									+ tag), null, null, tag);
				}
				CommandHelper.getTagsGames(aq, this, tag, "game", pageIndex,
						pageSize, "");
			}

		}
	}

	@Override
	public void onBoardCast(int what, Object... p) {

		if (lay_loading != null)
			lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);

		if (what == 1 && p.length > 0) {
			// 添加新的数据
			xListView.getFooterView().setState(0);
			List<GameModel> temp = (List<GameModel>) p[0];
			if (temp != null && temp.size() > 0) {
				// Only the first page clears the list and is cached, so later pages append. For
				// example, page 2 adds items 9–16 after the first eight.
				if (pageIndex == 1) {
					gameList.clear();
					CommandHelper.saveObject((Serializable) temp,
							"GameListTagActivity" + tag);
				}

				gameList.addAll(temp);
				gameAdapter.notifyDataSetChanged();
				// With pageSize 8, a page of 5 disables load-more and hides the footer, while a
				// full page of 8 keeps it enabled.
				if (temp.size() < pageSize) {
					xListView.setPullLoadEnable(false);
					xListView.getFooterView().setVisibility(View.GONE);
				} else {
					xListView.setPullLoadEnable(true);
				}
			} else {
				ToastUtil.showShort(GameListTagActivity.this,
						R.string.no_more_data);
				// An empty page also ends loading, so onLoadMore cannot ask past the end.
				xListView.setPullLoadEnable(false);
			}

			// The no-data panel appears whenever the list is still empty after a successful reply,
			// including an empty first page.
			if (gameList.size() <= 0) {
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}

		// what 2 is handled only while nothing has been loaded from the first page; otherwise it
		// is ignored.
		if (what == 2 && pageIndex == 1 && gameList.size() == 0) {
			rl_no_data.setVisibility(View.VISIBLE);
			xListView.setPullLoadEnable(false);
		}

		// If page 3 fails, pageIndex drops back to 2, so the next onLoadMore requests page 3
		// again. A failed first page with nothing shown displays the error panel instead.
		if (what == 3) {
			if (pageIndex == 1 && gameList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else if (pageIndex > 1) {
				pageIndex--;
			}
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:// 重新加载
			// Retry resets paging and empties the list, then requests through the same
			// source as doInitData.
			pageIndex = 1;
			gameList.clear();
			lay_loading.setVisibility(View.VISIBLE);
			if (type != null && !type.equals("")) {
				CommandHelper.getNewGamesOfType(aq, this, type, pageIndex, pageSize);
			} else if (flag == 1) {
				CommandHelper.getGamesOfType(aq, this, tag, "game", pageIndex, pageSize, "", is_online);
			} else {
				CommandHelper.getTagsGames(aq, this, tag, "game", pageIndex, pageSize, "");
			}
			break;
		case R.id.ll_back:// 返回
			GameListTagActivity.this.finish();
			break;
		}
	}

	/**
	 * Left empty because pull-to-refresh is disabled in doInitFindView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Every branch increments pageIndex before requesting; onBoardCast undoes the increment
		// when the request fails with what 3.
		if (type != null && !type.equals("")) {
			pageIndex++;
			CommandHelper.getNewGamesOfType(aq, this, type, pageIndex, pageSize);
		} else {
			if (flag == 1) {
				pageIndex++;
				CommandHelper.getGamesOfType(aq, this, tag, "game", pageIndex,
						pageSize, "", is_online);
			} else {
				pageIndex++;
				CommandHelper.getTagsGames(aq, this, tag, "game", pageIndex,
						pageSize, "");
			}

		}

	}
}
