/*
 * Lists the games for one tag in an XListView, adding pages on pull-up. newInstance stores the
 * game type, a position string and a flag as arguments; onCreate reads them in initData and builds
 * the list and adapter once per instance, while onActivityCreated looks up the views again each
 * time. CommandHelper.getTagsGames sends the requests and answers through onBoardCast, where Tag 1
 * carries a page of games, Tag 2 turns load-more off and Tag 3 shows the error view. pageIndex and
 * isRefresh are shared by the request paths and onBoardCast.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/* @description 这是game list的活动界面
 */
public class GameListTagFragment extends ITMOBaseFragment  implements IResponse,XListView.IXListViewListener, View.OnClickListener{
	// UI相关性
	private XListView lv_game_list;
	// loading进度条
	private LinearLayout lay_loading;
	private AQuery aq;
	private GameListAdapter gameAdapter;
	// 列表的数据
	private List<GameModel> gameList;
	private Context context;
	private View mRootView;
	private RelativeLayout rl_netword_error;
	private RelativeLayout rl_no_data;
	private TextView tv_netword_error_refresh;
	/**
	 * Eight games per page are requested.
	 */
	private int pageSize=8;
	/**
	 * One-based page number; onLoadMore raises it before sending, and a failed load-more lowers it
	 * again.
	 */
	private int pageIndex=1;
	private String gameType;
	/**
	 * True until the first load-more; onBoardCast uses it to choose between the first-load and
	 * load-more branches.
	 */
	public boolean isRefresh = true;
	/**
	 * Filled from the "position" argument and sent as the last argument of every getTagsGames
	 * call.
	 */
	private String tag;
	private String flag;

	/**
	 * The fragment must be created here, because initData reads all three values from the
	 * arguments Bundle.
	 */
	public static GameListTagFragment newInstance(String gameType, String position, String ff) {
		GameListTagFragment fragment = new GameListTagFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_game_tag", gameType);
		bundle.putString("position",position);
		bundle.putString("flag", ff);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is inflated once and detached from any previous parent before reuse, since
		// a View can have only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_list, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * Each call rebinds the views. doInitData sends a request with the current pageIndex only
	 * while the list is still empty.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {

		lv_game_list=(XListView)mRootView.findViewById(R.id.lv_game_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
	}

	@Override
	public void doInitData() {
		// Pull-down is off, so onRefresh is never triggered and stays empty.
		lv_game_list.setPullRefreshEnable(false);
		lv_game_list.setPullLoadEnable(true);
		lv_game_list.setXListViewListener(this);
		lv_game_list.setAdapter(gameAdapter);// 设置适配器
		tv_netword_error_refresh.setOnClickListener(this);
		//data
		if (gameList.isEmpty()) {
			CommandHelper.getTagsGames(aq,this, gameType, "game",
					pageIndex, pageSize, tag);
		}
	}
	/**
	 * 初始化原始数据
	 */
	public void initData() {
		// Runs from onCreate, so it needs the arguments set by newInstance and takes the activity
		// available at that point.
		context = getActivity();
		gameType=getArguments().getString("key_game_tag");
		tag=getArguments().getString("position");
		flag = getArguments().getString("flag");
		aq = new AQuery(context);
		gameList = new ArrayList<GameModel>();
		gameAdapter = new GameListAdapter(context, gameList);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				// Retry restarts from page 1 and clears the shown games first, so results are not
				// appended to stale rows.
				pageIndex = 1;
				gameList.clear();
				gameAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper
						.getTagsGames(aq,GameListTagFragment.this, gameType, "game", pageIndex, pageSize, tag);
			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
			}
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
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = false;
			// The pre-increment sends the next page: pageIndex 1 becomes 2 before the call.
			CommandHelper.getTagsGames(aq,this, gameType,
					"game", ++pageIndex, pageSize, tag);
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			lv_game_list.stopLoadMore();
		}
	}

	@Override
	public void onBoardCast(int Tag, Object... obj) {
		// Every answer first hides all overlays and ends both pull indicators; the branches below
		// then re-show what applies.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		lv_game_list.getFooterView().setState(0);
		lv_game_list.stopRefresh();
		lv_game_list.stopLoadMore();

		// 获取所有游戏
		if (Tag == 1 && obj.length > 0) {
			List<GameModel> temp = (List<GameModel>) obj[0];
			if (isRefresh) {//刷新
				// The first-load branch appends without clearing, and an empty first answer shows
				// the no-data view instead.
				if(temp!=null&&temp.size()>0){
					gameList.addAll(temp);//未清除原数据
					gameAdapter.notifyDataSetChanged();
				}else{
					rl_no_data.setVisibility(View.VISIBLE);
				}
			}else{//加载更多
				if(temp!=null&&temp.size()>0){
					gameList.addAll(temp);
					gameAdapter.notifyDataSetChanged();
				}else {
					// An empty load-more page means the end: a toast is shown and pull-up is
					// disabled.
					ToastUtil.showShort(getActivity(),R.string.no_more_data);
					lv_game_list.setPullLoadEnable(false);
				}
			}
			if(gameList.size()<=0){
				lv_game_list.setVisibility(View.VISIBLE);
			}
		}
		if (Tag == 2) {
			lv_game_list.setPullLoadEnable(false);
		}
		if(Tag==3){
			// A failed load-more undoes its increment, e.g. pageIndex 3 back to 2, so the next
			// pull asks for the same page.
			if (!isRefresh && pageIndex > 1) {
				pageIndex--;
			}
			rl_netword_error.setVisibility(View.VISIBLE);
		}

	}

}
