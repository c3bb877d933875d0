/*
 * Shows game category tags in a grid, first from a list cached under "classify_game_" + pageIndex,
 * then from a network request whose results come back through onBoardCast. A result with what 1
 * replaces the grid contents in place. A result with what 3 shows the network-error panel only
 * when nothing is displayed. The retry button repeats the same page-1 request. Tapping a cell
 * opens GameListTagActivity with that tag's name and nickname.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameClassifylAdapter;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类标签
 *
 */
public class GameClassifyActivity extends ITMOBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ly_title;
	private LinearLayout ll_back; // 返回
	private TextView tv_title; // 标题
	private GameClassifylAdapter adapter;
	private List<GameClassifyModel> listSpecial;
	private LinearLayout ll_loading;// 加载
	private RelativeLayout rl_netword_error;// 没有网络
	private TextView tv_netword_error_refresh;// 没有网络的重新加载
	private AQuery aq;
	private int pageIndex = 1; // 页码
	/**
	 * pageIndex is only ever 1 and the size is 200, so every tag is fetched in a single request
	 * with no further paging.
	 */
	private int pageSize = 200; // 加载的数据数量
	private MyGridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_class_tag);
		
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout)findViewById(R.id.ll_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);

		mGridView = (MyGridView) findViewById(R.id.refreshview_illustrated_gridview);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		// 加载现存的数据
		listSpecial = (List<GameClassifyModel>) CommandHelper
				.readObject("classify_game_" + pageIndex);
		// With no cache the loading panel is shown over an empty list. With a cache the cached
		// tags appear at once and the request below refreshes them.
		if (listSpecial == null) {
			// 提示加载
			ll_loading.setVisibility(View.VISIBLE);
			listSpecial = new ArrayList<GameClassifyModel>();
		}

		// The adapter receives listSpecial itself, and onBoardCast later clears and refills that
		// same list before notifying.
		adapter = new GameClassifylAdapter(this, listSpecial);
		mGridView.setAdapter(adapter);

		ll_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);

		tv_title.setText(getString(R.string.game_classify));
		// 发送请求
		CommandHelper.getClassifyList(aq, "tag_cate_game", pageIndex, pageSize,
				this, 4, 0);

	}

	@Override
	public void onBoardCast(int what, Object... p) {
		// Both panels are hidden on every callback, whatever the value of what, so a later success
		// also clears an earlier error panel.
		ll_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);

		// An empty or null result keeps the tags already shown and only shows a "no more data"
		// toast.
		if (what == 1 && p.length > 0) {
			List<GameClassifyModel> temp = (List<GameClassifyModel>) p[0];
			if (temp != null && temp.size() > 0) {
				listSpecial.clear();
				listSpecial.addAll(temp);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShort(this, R.string.no_more_data);
			}
		}

		if (what == 3) { // 因网络异常加载失败
			// The error panel appears only when the grid is empty, so cached tags stay visible
			// offline.
			if (listSpecial == null || listSpecial.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh: // 断网了，点击重新刷新
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// The page is reset before retrying, keeping the cache key and the request on page
				// 1.
				pageIndex = 1;
				ll_loading.setVisibility(View.VISIBLE);
				// 发送请求
				CommandHelper.getClassifyList(aq, "tag_cate_game", pageIndex,
						pageSize, GameClassifyActivity.this,
						4, 1);
			} else {
				ToastUtil.showShort(GameClassifyActivity.this,
						getResources().getString(R.string.no_network_connection));
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent;
		switch (parent.getId()) {
		case R.id.refreshview_illustrated_gridview:
			// The adapter's getItem must return an Integer position into listSpecial here; any
			// other item type would fail this cast.
			int positions = (Integer) ((Adapter) parent.getAdapter())
					.getItem(position);
			intent = new Intent(this, GameListTagActivity.class);
			// 标签名称
			intent.putExtra(GameListTagActivity.KEY_GAME_TAG, listSpecial
					.get(positions).getName());
			// 类型
			intent.putExtra(GameListTagActivity.KEY_GAME_TAG_TYPE, listSpecial
					.get(positions).getNickname());
			// GameListTagActivity reads FLAG with getIntExtra, so this String extra yields the
			// default 0 there, which selects its tag-based query.
			intent.putExtra(GameListTagActivity.FLAG, "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
