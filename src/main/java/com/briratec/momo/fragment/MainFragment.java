/*
 * Builds the app's scrolling home screen and fills it from server data. It shows adverts, game
 * updates, new and recommended games, news, albums, a game wiki, activities and a rotating
 * broadcast line. initData runs in onCreate and creates every list and the adapter bound to it.
 * onActivityCreated then runs doInitFindView, which wires views and listeners, and then
 * doInitData, which attaches the adapters and fires the home, game-version and program requests
 * through CommandHelper. Results come back in onBoardCast, keyed by the what code and the request
 * URL carried in params, and are copied into the same list instances before the adapters are
 * notified. Clicks and item clicks are all handled here and either open other activities, start
 * downloads or post messages to MainActivity2.myHandler.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameClassifyActivity2;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.ILikeActivity;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.activity.MainActivity2;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.activity.SpecialActivity;
import com.briratec.momo.activity.SpecialDetailActivity;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.adapter.GameListAdapter2;
import com.briratec.momo.adapter.GameWikiAdapter;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.adapter.NewGameAdapter;
import com.briratec.momo.adapter.ProgramAdapter;
import com.briratec.momo.adapter.SpecialListAdapter;
import com.briratec.momo.adapter.UpdateAdapter;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.AlbumModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.MyListView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for pull-to-refresh, view clicks, list item clicks and advert clicks.
 * The two onClick overloads are told apart only by signature: one takes a View, the other a View
 * and an advert position.
 */
public class MainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener, AdapterView.OnItemClickListener, AdvertView.OnAdvertItemClickListener {

	/**
	 * Cached across onCreateView calls so the same inflated hierarchy, with its bound adapters, is
	 * returned when the fragment's view is recreated.
	 */
	private View mRootView;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView mScrollView;

	/**
	 * fragment_main_content content view
	 */
	private View mContentView;
	private AdvertView advertview;

	private MyGridView mGridUpdate;
	private LinearLayout mLinearLayoutupdate;
	private LinearLayout mLinearLayoutMenu1;
	private LinearLayout mLinearLayoutMenu2;
	private LinearLayout mLinearLayoutMenu3;

	private MyGridView mGridNewGame;
	private MyListView mListViewRecom;
	private MyListView mListViewPost;
	private MyListView mListViewSpecial;
	private MyListView mListViewWiki;
	private LinearLayout mLinearLayoutProgram;
	private TextView mTextvViewNum;
	private TextView mTextvViewUpdate;
	private TextView mTextvViewPost;
	private TextView mTextvViewDate;
	private ImageView mImageExchange;
	private MyListView mListViewAction;
	private LinearLayout mLinearLayoutLike;
	/**
	 * Loading overlay; it is hidden once home data arrives, or when a failure comes in before any
	 * home data has arrived.
	 */
	private LinearLayout lay_loading;
	//页面加载数据连接失败时,重新连接
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	
	private Context context;

	private AQuery aq;

	private UpdateAdapter updateAdapter;
	private NewGameAdapter newGameAdapter;
	private GameListAdapter2 recAdapter;
	private InformationListAdapter informAdapter;
	private SpecialListAdapter specialAdapter;
	private GameWikiAdapter gameWikiAdapter;
	private ProgramAdapter programAdapter;

	private List<AdvertModel> advertList;
	private List<GameModel> updateList;
	private List<GameModel> newGameList;
	private List<GameModel> recommendGameList;
	private List<InformationModel> postList;
	private List<AlbumModel> albumList;
	private List<GameModel> gameWikiList;
	/**
	 * programlList feeds the activity list adapter from the home payload; programlList2 holds the
	 * current broadcast page, and only its first element's title and url are used.
	 */
	private List<ProgramModel> programlList;
	private List<ProgramModel> programlList2;

	private int pageSize = 20;
	/**
	 * Page requested for the broadcast line. The exchange button pre-increments it; an empty page
	 * resets it to 1, so the next press asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * False while a recommend refresh is in flight, so repeated taps don't stack requests; the
	 * AjaxCallback sets it back to true.
	 */
	private boolean canGetRecommend = true;
	//menu补位置栏
	private RelativeLayout ry_turn_to_information;
	private RelativeLayout ry_turn_to_newGame;
	private LinearLayout ly_recommend;
	//下拉刷新时标记清空数据
	public boolean isClear = false;
	
	//控制网络数据加载情况下,加载是否成功
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists so the lists and adapters outlive view recreation;
		// doInitData later only rebinds them.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated only on the first call; later calls reuse the cached hierarchy.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_wiki, null);
		}

		// A reused root may still be attached to the container of an earlier view pass, and a view
		// that has a parent cannot be added to another, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: doInitData sets adapters on the views that doInitFindView has just looked
		// up.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.prsv_wiki);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		// Content goes into the inner ScrollView, not the pull-to-refresh wrapper.
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mScrollView.setFadingEdgeLength(0);
		// A ScrollView accepts only one direct child, so the content layout is inflated and added
		// only when the reused scroll view is still empty; otherwise the existing views are looked
		// up again from the root.
		if (mScrollView.getChildCount() <= 0) {
			mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_content, null);
			mScrollView.addView(mContentView);
			advertview = (AdvertView) mContentView.findViewById(R.id.advertview);
			//header 模块一
			mLinearLayoutMenu1 = (LinearLayout) mContentView.findViewById(R.id.ll_head_menu1);
			mLinearLayoutMenu2 = (LinearLayout) mContentView.findViewById(R.id.ll_head_menu2);
			mLinearLayoutMenu3 = (LinearLayout) mContentView.findViewById(R.id.ll_head_menu3);
			//header 模块二
			mLinearLayoutupdate = (LinearLayout) mContentView.findViewById(R.id.ll_update);
			mLinearLayoutProgram = (LinearLayout) mContentView.findViewById(R.id.ll_program);

			mGridUpdate = (MyGridView) mContentView.findViewById(R.id.gb_update_game);
			//---------------------------------------------------
			mGridNewGame = (MyGridView) mContentView.findViewById(R.id.gb_new_game);
			mListViewRecom = (MyListView) mContentView.findViewById(R.id.lv_recommend_game);
			mListViewPost = (MyListView) mContentView.findViewById(R.id.lv_recommend_post);
			mListViewSpecial = (MyListView) mContentView.findViewById(R.id.lv_recommend_special);
			mListViewWiki = (MyListView) mContentView.findViewById(R.id.lv_recommend_game_wiki);
			mListViewAction = (MyListView) mContentView.findViewById(R.id.lv_wiki_action);
			mTextvViewNum = (TextView) mContentView.findViewById(R.id.tv_game_update_num);
			mTextvViewPost = (TextView) mContentView.findViewById(R.id.tv_broadcast);
			mTextvViewUpdate = (TextView) mContentView.findViewById(R.id.tv_game_update);
			mTextvViewDate = (TextView) mContentView.findViewById(R.id.tv_date);
			mImageExchange = (ImageView) mContentView.findViewById(R.id.iv_exchange);
			mLinearLayoutLike = (LinearLayout) mContentView.findViewById(R.id.ll_like);
			//补位置栏
			ly_recommend = (LinearLayout) mContentView.findViewById(R.id.ly_main_game_recommend_refresh);
			ry_turn_to_information = (RelativeLayout) mContentView.findViewById(R.id.ry_main_turn_to_information);
			ry_turn_to_newGame = (RelativeLayout) mContentView.findViewById(R.id.ry_main_turn_to_new_game);

		} else {
			advertview = (AdvertView) mRootView.findViewById(R.id.advertview);

			mLinearLayoutMenu1 = (LinearLayout) mRootView.findViewById(R.id.ll_head_menu1);
			mLinearLayoutMenu2 = (LinearLayout) mRootView.findViewById(R.id.ll_head_menu2);
			mLinearLayoutMenu3 = (LinearLayout) mRootView.findViewById(R.id.ll_head_menu3);

			mLinearLayoutupdate = (LinearLayout) mRootView.findViewById(R.id.ll_update);
			mLinearLayoutProgram = (LinearLayout) mRootView.findViewById(R.id.ll_program);

			mGridUpdate = (MyGridView) mRootView.findViewById(R.id.gb_update_game);
			//---------------------------------------------------
			mGridNewGame = (MyGridView) mRootView.findViewById(R.id.gb_new_game);
			mListViewRecom = (MyListView) mRootView.findViewById(R.id.lv_recommend_game);
			mListViewPost = (MyListView) mRootView.findViewById(R.id.lv_recommend_post);
			mListViewSpecial = (MyListView) mRootView.findViewById(R.id.lv_recommend_special);
			mListViewWiki = (MyListView) mRootView.findViewById(R.id.lv_recommend_game_wiki);
			mListViewAction = (MyListView) mRootView.findViewById(R.id.lv_wiki_action);
			mTextvViewNum = (TextView) mRootView.findViewById(R.id.tv_game_update_num);
			mTextvViewPost = (TextView) mRootView.findViewById(R.id.tv_broadcast);
			mTextvViewUpdate = (TextView) mRootView.findViewById(R.id.tv_game_update);
			mTextvViewDate = (TextView) mRootView.findViewById(R.id.tv_date);
			mImageExchange = (ImageView) mRootView.findViewById(R.id.iv_exchange);
			mLinearLayoutLike = (LinearLayout) mRootView.findViewById(R.id.ll_like);
			//补位置栏
			ly_recommend = (LinearLayout) mContentView.findViewById(R.id.ly_main_game_recommend_refresh);
			ry_turn_to_information = (RelativeLayout) mContentView.findViewById(R.id.ry_main_turn_to_information);
			ry_turn_to_newGame = (RelativeLayout) mContentView.findViewById(R.id.ry_main_turn_to_new_game);

		}

		// The broadcast text is made focusable, while the lists below are set non-focusable so
		// they don't take focus inside the scroll view.
		mTextvViewPost.setFocusable(true);
		//监听
		advertview.setOnAdvertItemClickListener(this);
		mGridNewGame.setOnItemClickListener(this);
		mListViewRecom.setOnItemClickListener(this);
		mListViewSpecial.setOnItemClickListener(this);
		mListViewAction.setOnItemClickListener(this);
		mListViewWiki.setOnItemClickListener(this);

		mLinearLayoutMenu1.setOnClickListener(this);
		mLinearLayoutMenu2.setOnClickListener(this);
		mLinearLayoutMenu3.setOnClickListener(this);
		mTextvViewUpdate.setOnClickListener(this);
		mLinearLayoutLike.setOnClickListener(this);
		mImageExchange.setOnClickListener(this);
		mTextvViewPost.setOnClickListener(this);
		ly_recommend.setOnClickListener(this);
		ry_turn_to_information.setOnClickListener(this);
		ry_turn_to_newGame.setOnClickListener(this);

		mGridNewGame.setFocusable(false);
		mListViewRecom.setFocusable(false);
		mListViewSpecial.setFocusable(false);
		mListViewAction.setFocusable(false);
		mListViewWiki.setFocusable(false);
		mListViewPost.setFocusable(false);
	}

	@Override
	public void doInitData() {

		// Refreshed here because initData may have run before the activity was fully created.
		context = getActivity();

		//设置广告栏数据
		advertview.setAdvertList(advertList);
		//设置游戏更新
		mGridUpdate.setAdapter(updateAdapter);
		//设置新游
		mGridNewGame.setAdapter(newGameAdapter);
		//设置游戏推荐
		mListViewRecom.setAdapter(recAdapter);
		//圈子广播
		mListViewPost.setAdapter(informAdapter);
		//特辑推荐
		mListViewSpecial.setAdapter(specialAdapter);
		//游戏wiki
		mListViewWiki.setAdapter(gameWikiAdapter);
		//活动
		mListViewAction.setAdapter(programAdapter);
		//设置刷新状态
		mPullToRefreshScrollView.setPullLoadEnabled(false);
		mPullToRefreshScrollView.setPullRefreshEnabled(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);

		//--------------------------------------------------------
		tv_netword_error_refresh.setOnClickListener(this);

		//网络请求
		CommandHelper.getHomePageData(aq, this);
		CommandHelper.getGameVersion(aq, this, getActivity());
		CommandHelper.getProgramList(aq, this, pageIndex, 1);//广播

		// The date label shows the time of this setup, formatted by CommonUtil.dateToTimes.
		mTextvViewDate.setText(CommonUtil.dateToTimes(System.currentTimeMillis()));
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		
		
		// Every callback, whatever its code, ends any refresh animation in progress, including
		// error callbacks.
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		mPullToRefreshScrollView.onPullDownRefreshComplete();

		// For the home result, params are positional: [0] URL, [1] adverts, [2] new games, [3]
		// recommended games, [4] news, [5] albums, [6] wiki games, [7] activities.
		if (what == 1 && params.length > 0) {
			//首页
			if (params[0].equals(CommandHelper.URL_HOME_LIST)) {
				//首页
				List<GameModel> temp2 = (List<GameModel>) params[2];//新游
				List<GameModel> temp3 = (List<GameModel>) params[3];//推荐游戏
				List<InformationModel> temp4 = (List<InformationModel>) params[4];//新闻资讯
				List<AlbumModel> temp5 = (List<AlbumModel>) params[5];//专辑
				List<GameModel> temp6 = (List<GameModel>) params[6];//游戏wiki
				List<ProgramModel> temp7 = (List<ProgramModel>) params[7];//活动
				// advertList gets a new reference instead of being refilled in place, and the
				// advert click handler indexes this field, so clicks map onto the list most
				// recently passed to advertview.
				advertList = (List<AdvertModel>) params[1];
				// The lists are cleared and refilled rather than reassigned, because each adapter
				// keeps the reference it was built with in initData.
				newGameList.clear();
				recommendGameList.clear();
				postList.clear();
				albumList.clear();
				gameWikiList.clear();
				programlList.clear();

				newGameList.addAll(temp2);
				recommendGameList.addAll(temp3);
				postList.addAll(temp4);
				// Only the album and activity lists are checked for null or empty before being
				// added; the others are passed to addAll as received.
				if (temp5 != null && temp5.size() > 0) {
					albumList.addAll(temp5);
				}
				gameWikiList.addAll(temp6);
				if (temp7 != null && temp7.size() > 0) {
					programlList.addAll(temp7);
				}
				newGameAdapter.notifyDataSetChanged();
				recAdapter.notifyDataSetChanged();
				informAdapter.notifyDataSetChanged();
				specialAdapter.notifyDataSetChanged();
				gameWikiAdapter.notifyDataSetChanged();
				programAdapter.notifyDataSetChanged();
				//广告栏
				advertview.setAdvertList(advertList);
				
				//隐藏自身页面的加载条和错误信息条
				lay_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.GONE);
				//标志网络获取没有出错
				flag = true;
			}

			//活动 >> 圈子活动
			if (params[0].equals(CommandHelper.URL_PROGRAM_LIST)) {
				// Here params[1] is the broadcast page itself.
				List<ProgramModel> temp = (List<ProgramModel>) params[1];
				mLinearLayoutProgram.setVisibility(View.VISIBLE);
				// A non-empty page replaces the stored one and shows its first title. An empty
				// page keeps the previous title and resets pageIndex to 1. For example, after
				// pages 1 and 2, requesting page 3 returns nothing, so the page-2 title stays and
				// pageIndex becomes 1.
				if (temp != null && temp.size() > 0) {
					programlList2.clear();
					programlList2.addAll(temp);
					mTextvViewPost.setText(programlList2.get(0).getTitle());
				} else {
					if (!programlList2.isEmpty()) {
						mTextvViewPost.setText(programlList2.get(0).getTitle());
					}
					pageIndex = 1;
				}
			}
		}

		if (what == 1 && params.length > 0) {
			//游戏更新
			if (params[1] != null && params[1].equals(CommandHelper.URL_GAME_VERSION)) {
				List<GameModel> temp = (List<GameModel>) params[0];
				if (temp.size() > 0) {
					updateList.clear();
					updateList.addAll(temp);
					// The text reads 共N个更新. For N = 12 it is 共12个更新, six characters long. Index 0
					// is black, indices 1 to 3 ("12") are red, and indices 3 to 6 are black, so
					// only the count is highlighted whatever its number of digits.
					SpannableStringBuilder style = new SpannableStringBuilder("共" + temp.size() + "个更新");
					//设置文字的前景色
					style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					//设置文字的前景色
					style.setSpan(new ForegroundColorSpan(Color.RED), 1, style.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					//设置文字的前景色
					style.setSpan(new ForegroundColorSpan(Color.BLACK), style.length() - 3, style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					mTextvViewNum.setText(style);
					updateAdapter.notifyDataSetChanged();
					mLinearLayoutupdate.setVisibility(View.VISIBLE);
				} else {
					// With no pending updates, the whole update section is hidden.
					mLinearLayoutupdate.setVisibility(View.GONE);
				}
			}
		}

		if (what == 1000 && params.length > 0) {
			// Code 1000 triggers a fresh game-version request.
			CommandHelper.getGameVersion(aq, this, getActivity());
		}
		//如果已是最后一页时，并且 what = 2则toast提示
		if (what == 2) {
			mPullToRefreshScrollView.onPullUpRefreshComplete();
			// Code 2 closes any pull-up and turns pull-load off before the no-more-data toast.
			mPullToRefreshScrollView.setPullLoadEnabled(false);
			Toast.makeText(context, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
		//网络请求失败时,加载失败
		if (what == 3 && params.length > 0) {
			//如果页面数据全部加载为空的话才显示错误提示
			if(flag == false){
				lay_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Creates every backing list and binds one adapter to each. Nothing here touches views, so it
	 * is safe to run from onCreate.
	 */
	public void initData() {
		context = getActivity();
		aq = new AQuery(context);
		//广告
		advertList = new ArrayList<AdvertModel>();
		//游戏更新
		updateList = new ArrayList<GameModel>();
		//新游列表
		newGameList = new ArrayList<GameModel>();
		//首页圈子广播
		postList = new ArrayList<InformationModel>();
		//首页特辑推荐
		albumList = new ArrayList<AlbumModel>();
		//首页活动
		programlList = new ArrayList<ProgramModel>();
		//游戏推荐列表
		recommendGameList = new ArrayList<GameModel>();
		//游戏wiki
		gameWikiList = new ArrayList<GameModel>();
		//活动更新
		programlList2 = new ArrayList<ProgramModel>();

		// Each adapter holds the list reference passed here; code that updates the data must
		// change these lists in place, never swap them out.
		updateAdapter = new UpdateAdapter(getActivity(), updateList);
		newGameAdapter = new NewGameAdapter(getActivity(), newGameList);
		recAdapter = new GameListAdapter2(getActivity(), recommendGameList);
		informAdapter = new InformationListAdapter(getActivity(), postList, 1);
		specialAdapter = new SpecialListAdapter(getActivity(), albumList);
		gameWikiAdapter = new GameWikiAdapter(getActivity(), gameWikiList);
		programAdapter = new ProgramAdapter(getActivity(), programlList);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; ids not listed fall to default and do nothing.
		switch (v.getId()) {
			//单机分类
			case R.id.ll_head_menu1:
				Intent intent_menu1 = new Intent(getActivity(), GameClassifyActivity2.class);
				// The two classify menus open the same activity and differ only in these extras:
				// the type tag, the title and is_online 2 versus 1.
				intent_menu1.putExtra("type", "tag_cate_game_pc");
				intent_menu1.putExtra("title", "单机分类");
				intent_menu1.putExtra("is_online", 2);
				startActivity(intent_menu1);
				break;
			//网游分类
			case R.id.ll_head_menu2:
				Intent intent_menu2 = new Intent(getActivity(), GameClassifyActivity2.class);
				intent_menu2.putExtra("type", "tag_cate_game_ol");
				intent_menu2.putExtra("title", "网游分类");
				intent_menu2.putExtra("is_online", 1);
				startActivity(intent_menu2);
				break;
			//合集
			case R.id.ll_head_menu3:
				Intent intent_special = new Intent(getActivity(), SpecialActivity.class);
				intent_special.putExtra("key_game_tag_type", "专辑");
				startActivity(intent_special);
				break;
			//游戏更新
			case R.id.tv_game_update:
				//下载所有的游戏
				mLinearLayoutupdate.setVisibility(View.GONE);
				ToastUtil.showCenter(context, "请在下载管理中查看");
				for (GameModel gm : updateList) {
					DownloadData downloadData = DownloadHelper.initDownloadData(gm);
					DownloadHelper.startDownload(context, downloadData);
				}
				break;
			//圈子广播
			case R.id.tv_broadcast:
				// Nothing happens until a broadcast page has loaded; only the first entry is
				// opened.
				if (programlList2.isEmpty()) {
					break;
				}
				Intent we = new Intent(getActivity(), WebViewActivity.class);
				// The user id is appended as the momo_uid query value, or left empty when no user
				// is signed in. If getUid throws, id stays null and the text null is appended.
				if (ITMOAppliaction.userModel != null) {
					String id = null;
					try {
						id = ITMOAppliaction.userModel.getUid();
					} catch (Exception e) {
						e.printStackTrace();
					}
					we.putExtra("url", programlList2.get(0).getUrl() + "?momo_uid=" + id);
				} else {
					we.putExtra("url", programlList2.get(0).getUrl() + "?momo_uid=");
				}
				we.putExtra("title", programlList2.get(0).getTitle());
				startActivity(we);
				break;
			//换一个
			case R.id.iv_exchange:
				// Pre-increment, so each press asks for the next page; the result comes back
				// through onBoardCast under URL_PROGRAM_LIST.
				CommandHelper.getProgramList(aq, this, ++pageIndex, 1);
				break;
				
			case R.id.ry_main_turn_to_new_game:
				
				// Posts message 2 to MainActivity2's static handler; ry_main_turn_to_information
				// posts 1 the same way.
				MainActivity2.myHandler.sendEmptyMessage(2);
				break;
				
			case R.id.ly_main_game_recommend_refresh:
				// Ignored while an earlier recommend request is pending.
				if (canGetRecommend) {
					getGameInfo(aq, this);
					canGetRecommend = false;
				}
				break;

			//猜你喜欢
			case R.id.ll_like:

				Intent gameIntents = new Intent(getActivity(), ILikeActivity.class);
				startActivity(gameIntents);
				// The transition is applied right after startActivity so it affects this launch.
				getActivity().overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
				// Records a Baidu Mobile Stats event with count 1 for the guess-you-like entry.
				StatService.onEvent(getActivity(), "id_game_like", "猜你喜欢", 1);
				
				break;
				
			case R.id.ry_main_turn_to_information:
				
				MainActivity2.myHandler.sendEmptyMessage(1);
				
				break;
			//断网或不联网时点击,刷新
			case R.id.tv_netword_error_refresh:
				
				// The loading overlay is shown, then the same three startup requests are repeated
				// with the current pageIndex. The error overlay is hidden only when home data
				// succeeds.
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getHomePageData(aq, this);
				CommandHelper.getGameVersion(aq, this, getActivity());
				CommandHelper.getProgramList(aq, this, pageIndex, 1);
				
				break;
			default:
				break;
		}

	}

	//刷新游戏推荐列表
	@SuppressLint("DefaultLocale")
	private void getGameInfo(AQuery aq, IResponse response) {
		// Requests page 1 with a limit of 3 recommended games, identified by the device UUID from
		// CommonUtil.
		String url = String.format("http://mobile.gamestore.example/game/recommend?device_id=%s&page=1&limit=3", CommonUtil.getUUID());
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// Reset before parsing, so the button works again even if the body is null or
				// malformed.
				canGetRecommend = true;
				Log.d("lcb", "object数据：" + object);
				if (object != null) {
					try {
						// The path is data.dataList, parsed into GameModel objects. The list is
						// cleared only after parsing succeeds, so on any exception the old
						// recommendations stay on screen.
						JSONObject obj = JSONObject.parseObject(object);
						JSONArray datalist = obj.getJSONObject("data").getJSONArray("dataList");
						List<GameModel> list = JSON.parseArray(datalist.toString(), GameModel.class);
						recommendGameList.clear();
						recommendGameList.addAll(list);
						recAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		//设置超时时长
		ajaxCallback.timeout(5000);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down refetches only the home data, not the version or program lists. Without a
		// network connection the spinner is closed at once.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isClear = true;
			//下拉刷新
			CommandHelper.getHomePageData(aq, this);
		} else {
			mPullToRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onResume() {

		super.onResume();
		// onResume and onPause must stay paired so Baidu Mobile Stats can measure the page's
		// visible time.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPause(this);
	}

	//grid listview 监听点击事件 跳转详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch uses the id of the list or grid that was clicked.
		switch (parent.getId()) {
			//我的新游---跳转到游戏Item详情
			case R.id.gb_new_game:
				// The cast requires this adapter's getItem to return an Integer, which is used as
				// an index into newGameList; lv_recommend_special and lv_recommend_game_wiki are
				// read the same way.
				int p = (Integer) parent.getAdapter().getItem(position);
				Intent detail = new Intent(context, GameDetailActivity.class);
				detail.putExtra("game_id", newGameList.get(p).getId());
				context.startActivity(detail);
				break;
			//推荐--合集
			case R.id.lv_recommend_special:
				int p2 = (Integer) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context, SpecialDetailActivity.class);
				intent.putExtra("key_icon", albumList.get(p2).getIcon());
				intent.putExtra("key_type", albumList.get(p2).getRe_type());
				intent.putExtra("key_name", albumList.get(p2).getName());
				context.startActivity(intent);

				break;
			//推荐--游戏wiki
			case R.id.lv_recommend_game_wiki:
				int p3 = (Integer) parent.getAdapter().getItem(position);
				// A wiki game with an empty zone URL shows a toast instead of opening the web
				// view.
				if (gameWikiList.get(p3).getZhuanqu_url().length() > 0) {
					Intent we = new Intent(context, WebViewActivity.class);
					we.putExtra("url", gameWikiList.get(p3).getZhuanqu_url());
					we.putExtra("title", gameWikiList.get(p3).getName());
					startActivity(we);
				} else {
					ToastUtil.showShort(getActivity(), "没有该游戏专区");
				}
				break;
			//推荐--行动
			case R.id.lv_wiki_action:
				// Unlike the other lists, this adapter's getItem returns the ProgramModel itself.
				// Its URL gets the same momo_uid suffix as the broadcast line.
				ProgramModel model = (ProgramModel) parent.getAdapter().getItem(position);
				Intent we = new Intent(context, WebViewActivity.class);
				if (ITMOAppliaction.userModel != null) {
					String uid = null;
					try {
						uid = ITMOAppliaction.userModel.getUid();
					} catch (Exception e) {
						e.printStackTrace();
					}
					we.putExtra("url", model.getUrl() + "?momo_uid=" + uid);
				} else {
					we.putExtra("url", model.getUrl() + "?momo_uid=");
				}
				we.putExtra("title", model.getTitle());

				startActivity(we);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view, int position) {
		// The advert's type string picks the screen: news, ringtone, wallpaper and teji each have
		// their own branch. Anything else, including a null or empty type, is treated as a game
		// id. For example, type ringtone opens RingListActivity with the advert id as ring_info.
		String type = advertList.get(position).getType();
		if (!TextUtils.isEmpty(type) && type.equals("news")) {
			Intent intent = new Intent(context, InformationDetailsActivity.class);
			// For news adverts the advert's url is passed as detail_icon, together with its id and
			// type.
			intent.putExtra("detail_icon", advertList.get(position).getUrl());
			intent.putExtra("detail_id", advertList.get(position).getId());
			intent.putExtra("detail_type", advertList.get(position).getType());
			context.startActivity(intent);
		} else if (!TextUtils.isEmpty(type) && type.equals("ringtone"))
		//铃声广告词
		{
			Intent intent = new Intent(context, RingListActivity.class);
			intent.putExtra("ring_info", advertList.get(position).getId());
			context.startActivity(intent);
		} else if (!TextUtils.isEmpty(type) && type.equals("wallpaper"))
		//壁纸广告词
		{
			Intent intent = new Intent(getActivity(), WallpaperSpecialActivity.class);
			intent.putExtra("wallpaper_model", advertList.get(position).getId());
			getActivity().startActivity(intent);
		} else if (!TextUtils.isEmpty(type) && type.equals("teji")) {
			Intent intent = new Intent(context, SpecialDetailActivity.class);
			intent.putExtra("key_icon", advertList.get(position).getUrl());
			intent.putExtra("key_type", advertList.get(position).getRe_type());
			intent.putExtra("key_name", advertList.get(position).getName());
			context.startActivity(intent);
		} else {
			Intent detail = new Intent(context, GameDetailActivity.class);
			detail.putExtra("game_id", advertList.get(position).getId());
			context.startActivity(detail);
		}
	}
}
