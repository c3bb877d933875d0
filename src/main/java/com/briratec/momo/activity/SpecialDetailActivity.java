/*
 * Lists one album's games in an XListView, loading pages of 10 through
 * CommandHelper.getSpecialDetail with the type and icon from the intent. Each result arrives in
 * onBoardCast, which appends the page, shows the no-data panel when nothing has been loaded, and
 * on the first response adds a header image from the string returned with the data. Only footer
 * load-more is enabled; onLoadMore advances pageIndex and clears isRefresh so later pages do not
 * add the header again. onStop stops the shared ITMOMediaPlayer instance.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情
 */
public class SpecialDetailActivity extends ITMOBaseActivity implements
		IResponse, View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Intent extra keys through which callers pass the album's icon, name and type.
	 */
	public final static String KEY_ICON = "key_icon";
	public final static String KEY_NAME = "key_name";
	public final static String KEY_TYPE = "key_type";
	private String icon, type, name, str_icon;
	private int pageIndex = 1, pageSize = 10;
	private AQuery aq;
	private View view;
	private ImageView headImage;
	private XListView xListView;
	private List<GameModel> gameList;
	private GameListAdapter gameAdapter;
	private TextView tv_title, tv_netword_error_refresh;
	private LinearLayout lay_back, lay_loading,ly_title;
	private RelativeLayout rl_netword_error, rl_no_data;
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		icon = getIntent().getStringExtra(KEY_ICON);
		type = getIntent().getStringExtra(KEY_TYPE);
		name = getIntent().getStringExtra(KEY_NAME);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		// The header is inflated once here but attached to the list only when the first data
		// response arrives.
		view = LayoutInflater.from(this).inflate(R.layout.head_special_detail,
				null);
		headImage = (ImageView) view.findViewById(R.id.head_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lay_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		lay_back.setOnClickListener(this);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_netword_error_refresh.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.activity_game_list_tag_xListView);
		xListView.setPullLoadEnable(true);
		// Pull-down refresh is off, which leaves onRefresh empty; only the footer load-more is
		// active.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}

	@Override
	public void doInitData() {
		gameList = new ArrayList<GameModel>();
		gameAdapter = new GameListAdapter(this, gameList);
		xListView.setAdapter(gameAdapter);
		tv_title.setText(name);

		aq = new AQuery(this);
		CommandHelper.getSpecialDetail(aq, type, icon, pageIndex, pageSize,
				this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		if (lay_loading != null) {
			lay_loading.setVisibility(View.GONE);
		}
		rl_netword_error.setVisibility(View.GONE);
		// The footer state is reset to 0 on every callback so the load-more indicator ends
		// whatever the outcome.
		xListView.getFooterView().setState(0);
		if (what == 1 && params.length > 0) {
			List<GameModel> temp = (List<GameModel>) params[0];
			// A what-1 callback carries the header image string as a second entry next to the
			// list.
			str_icon = (String) params[1];
			if (temp != null && temp.size() > 0) {
				gameList.addAll(temp);
				gameAdapter.notifyDataSetChanged();
			} else {
				// An empty page, e.g. page 3 after two full pages, shows a toast and turns
				// load-more off.
				ToastUtil.showShort(this, R.string.no_more_data);
				xListView.setPullLoadEnable(false);
			}
			// Shown only when no page so far has added any game.
			if (gameList.size() <= 0) {
				rl_no_data.setVisibility(View.VISIBLE);
			}
			// isRefresh stays true until onLoadMore first runs, so the header is added by the
			// first data response.
			if (isRefresh) {
				xListView.addHeaderView(view);
				PhotoUtil.displayWidthsImage(str_icon, headImage);
			}
		}
		// what 2 turns load-more off; what 3 shows the retry panel.
		if (what == 2) {
			xListView.setPullLoadEnable(false);
		}
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// Retry clears the list and starts again at page 1, so the reloaded first page does
			// not sit after stale rows.
			pageIndex = 1;
			gameList.clear();
			gameAdapter.notifyDataSetChanged();
			lay_loading.setVisibility(View.GONE);
			CommandHelper.getSpecialDetail(aq, type, icon, pageIndex, pageSize,
					this);
			break;

		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// pageIndex is pre-incremented, so the first load-more asks for page 2 with 10 items.
		CommandHelper.getSpecialDetail(aq, type, icon, ++pageIndex, pageSize,
				this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The singleton player is stopped when this screen stops, so playback does not continue
		// after leaving it.
		ITMOMediaPlayer.getInstance().stop();
	}

}
