/*
 * A fragment that shows a paged, pull-to-refresh game list for one game category, topped by a
 * header with a banner, two scrolling text strips, column shortcuts and two recommendation grids.
 * onCreate builds the backing lists and adapters once. onActivityCreated binds the views, wires
 * the listeners and sends the first CommandHelper.getGameList request. Replies come back through
 * onBoardCast, which fills those same lists in place and notifies the adapters. onRefresh,
 * onLoadMore and the retry button share pageIndex and isRefresh, which tell onBoardCast whether a
 * reply replaces page 1 or extends the list.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.CartoonActivity;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.activity.ProgramActivity;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.activity.SpecialActivity;
import com.briratec.momo.activity.SpecialDetailActivity;
import com.briratec.momo.activity.StrategyListActivity;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.adapter.MainGameHeadAdapter;
import com.briratec.momo.adapter.MainGameListAdapter;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GameShowHotModel;
import com.briratec.momo.model.MainSpecialModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.CarouselTextView;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MainGameListFragment extends ITMOBaseFragment implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Built from the host activity in initData and passed to every CommandHelper request this
	 * fragment makes.
	 */
	private AQuery aq;
	private Context context;
	/**
	 * 当前的Header
	 */
	private View view;
	/**
	 * 游戏分类的参数键
	 */
	private static final String GAME_TYPE = "game_type";

	/**
	 * rootView
	 */
	private View mRootView;

	/**
	 * 最新的首页广告的model
	 */
	private List<AdvertModel> advertList;
	/**
	 * Data for the two CarouselTextView strips. onBoardCast refills them in place, so the strip
	 * click listeners index into the current data.
	 */
	private List<AdvertModel> advertList1;
	private List<AdvertModel> advertList2;

	/**
	 * Banner视图
	 */
	private AdvertView advertview;
	/**
	 * 文本轮播
	 */
	private CarouselTextView ctTextView1;
	private CarouselTextView ctTextView2;

	private MyGridView cnGridView;
	private MyGridView jpGridView;
	private ImageView tv_show_cn_game;
	private ImageView tv_show_jp_game;

	/**
	 * Retry button inside rl_netword_error; onClick restarts loading from page 1.
	 */
	private TextView tv_netword_error_refresh;
	/**
	 * 上一个fragment中传过来的"游戏分类"
	 */
	private String gameType;

	private XListView lv_game_list;
	/**
	 * Sent as a request argument on the first load when PreferencesUtil.isGuidance() is true, and
	 * on retry; onRefresh passes the same literal value, while load-more and the other first-load
	 * branch pass null.
	 */
	public static final String CLICK_REFRESH = "click_refresh";

	/**
	 * 加载主榜单数据时提示的布局
	 */
	private LinearLayout lay_loading;

	private String stort = "create";

	/**
	 * Games asked for per request; together with pageIndex it selects which slice of the category
	 * a request returns.
	 */
	private int pageSize = 16;

	/**
	 * 1-based page number. onLoadMore increments it before its request, onRefresh and the retry
	 * button reset it to 1, and a failed load-more (what == 3) steps it back so the same page is
	 * requested again.
	 */
	private int pageIndex = 1;

	/**
	 * 无数据时显示的布局
	 */
	private RelativeLayout rl_no_data;

	/**
	 * 网络异常时显示的布局
	 */
	private RelativeLayout rl_netword_error;
	/**
	 * 图片转动的动画
	 */
	private RotateAnimation animation;

	/**
	 * 图片转动的动画
	 */
	private RotateAnimation animation2;

	/**
	 * 活动区域的文字
	 */
	private TextView tv_hot, tv_recommend, tv_special, tv_strategy;
	private LinearLayout mLayoutHome;
	private LinearLayout mLayoutHot;
	private LinearLayout mLayoutRecommend;
	private LinearLayout mLayoutSpecial;
	private LinearLayout mLayoutStrategy;
	private LinearLayout mLayoutActivity;
	private LinearLayout mLayoutCartoon;
	private LinearLayout mLayoutRecommendGame;

	/**
	 * 加载成功的游戏信息的model
	 */
	private List<GameModel> gameList;
	private List<GameModel> goodGameCnList;
	private List<GameModel> goodGameJpList;
	private List<GameShowHotModel> tagList;
	private List<MainSpecialModel> specialList;

	private MainGameListAdapter gameAdapter;
	private MainGameHeadAdapter cnGameAdapter;
	private MainGameHeadAdapter jpGameAdapter;

	/**
	 * true时为刷新，false时为加载更多
	 */
	public boolean isRefresh = true;
	/**
	 * Guards addHeaderView so the header joins the list only once, on the first refresh reply that
	 * carries banner data.
	 */
	private boolean isRefreshs = true;
	private int tag = 1;

	/**
	 * Stores the category in the arguments Bundle, where initData reads it back under GAME_TYPE;
	 * initData needs these arguments, so the fragment is meant to be created through this factory.
	 */
	public static MainGameListFragment newInstance(String type) {
		MainGameListFragment newFragment = new MainGameListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(GAME_TYPE, type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lists and adapters are created here, before any view exists, so doInitData can attach
		// them and onBoardCast can refill them later.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is inflated once and kept in a field, so a fragment whose view is
		// recreated hands back the same tree, with its header and list state.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_list,
					null);
		}
		// A kept root view may still be attached to its previous container; it is detached first
		// because adding a view that already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before doInitData attaches adapters and listeners to them.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_game_list = (XListView) mRootView.findViewById(R.id.lv_game_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_netword_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);

		// The header view is inflated once and kept along with the retained root view. It reaches
		// the list only through addHeaderView in onBoardCast.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_carousel, null);
		}

		mLayoutHome = (LinearLayout) view.findViewById(R.id.ll_home_column);
		mLayoutHot = (LinearLayout) view.findViewById(R.id.ll_hot);
		mLayoutRecommend = (LinearLayout) view.findViewById(R.id.ll_recommend);
		mLayoutSpecial = (LinearLayout) view.findViewById(R.id.ll_special);

		mLayoutStrategy = (LinearLayout) view.findViewById(R.id.ll_strategy);
		mLayoutActivity = (LinearLayout) view.findViewById(R.id.ll_activity);
		mLayoutCartoon = (LinearLayout) view.findViewById(R.id.ll_cartoon);
		mLayoutRecommendGame = (LinearLayout) view
				.findViewById(R.id.ll_recommend_game);
		
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
		tv_special = (TextView) view.findViewById(R.id.tv_special);
		tv_strategy = (TextView) view.findViewById(R.id.tv_strategy);
		
		advertview = (AdvertView) view.findViewById(R.id.advertview);
		ctTextView1 = (CarouselTextView) view
				.findViewById(R.id.tv_carousel_view1);
		ctTextView2 = (CarouselTextView) view
				.findViewById(R.id.tv_carousel_view2);

		cnGridView = (MyGridView) view.findViewById(R.id.cn_list_view);
		jpGridView = (MyGridView) view.findViewById(R.id.jp_list_view);
		tv_show_cn_game = (ImageView) view.findViewById(R.id.tv_show_cn_game);
		tv_show_jp_game = (ImageView) view.findViewById(R.id.tv_show_jp_game);
		
		AnimationUtils.addTouchDrak(tv_show_cn_game);
		AnimationUtils.addTouchDrak(tv_show_jp_game);

	}

	@Override
	public void doInitData() {
		// 设置可滑动,并设置监听事件
		lv_game_list.setPullRefreshEnable(true);
		lv_game_list.setPullLoadEnable(true);
		lv_game_list.setXListViewListener(this);

		cnGridView.setOnItemClickListener(this);
		jpGridView.setOnItemClickListener(this);

		// The adapters already hold the fragment's lists, so they show nothing until onBoardCast
		// fills those lists.
		lv_game_list.setAdapter(gameAdapter);
		cnGridView.setAdapter(cnGameAdapter);
		jpGridView.setAdapter(jpGameAdapter);

		mLayoutHome.setVisibility(View.VISIBLE);
		mLayoutRecommendGame.setVisibility(View.VISIBLE);
		// The advert lists are still empty on the first call; onBoardCast calls these setters
		// again once it has filled them.
		advertview.setAdvertList(advertList);
		ctTextView1.setAdvertList(advertList1,getResources().getColor(R.color.main_post_2ch));
		ctTextView2.setAdvertList(advertList2, getResources().getColor(R.color.main_post_trend));
		ctTextView2.setScrollInterval(12000);
		advertview
				.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {

					@Override
					public void onClick(View view, int position) {
						/**
						 * 根据广告类型跳转
						 */
						String type = advertList.get(position).getType();
						// The advert type picks the target screen: "news", "ringtone", "wallpaper"
						// and "teji" each open their own activity, and any other or empty type
						// falls through to GameDetailActivity with the advert id as game_id.
						if (!TextUtils.isEmpty(type) && type.equals("news")) {

							Intent intent = new Intent(context,InformationDetailsActivity.class);
							intent.putExtra("detail_icon", advertList.get(position).getUrl());
							intent.putExtra("detail_id", advertList.get(position).getId());
							intent.putExtra("detail_type",advertList.get(position).getType());
							context.startActivity(intent);
							
						}else if (!TextUtils.isEmpty(type) && type.equals("ringtone")) {

							Intent intent = new Intent(context,RingListActivity.class);
							intent.putExtra("ring_info", advertList.get(position).getId());
							context.startActivity(intent);
							
						}else if(!TextUtils.isEmpty(type) && type.equals("wallpaper")){
							
								Intent intent = new Intent(getActivity(),WallpaperSpecialActivity.class);
								intent.putExtra("wallpaper_model", advertList.get(position).getId());
								getActivity().startActivity(intent);
								
						}else if (!TextUtils.isEmpty(type) && type.equals("teji")) {
							
							Intent intent = new Intent(context,SpecialDetailActivity.class);
							intent.putExtra("key_icon", advertList.get(position).getUrl());
							intent.putExtra("key_type", advertList.get(position).getRe_type());
							intent.putExtra("key_name", advertList.get(position).getName());
							context.startActivity(intent);
						}else{
							
							Intent detail = new Intent(context, GameDetailActivity.class);
							detail.putExtra("game_id",advertList.get(position).getId());
							context.startActivity(detail);
						}
					}
				});

		ctTextView1
				.setOnCarouselItemClickListener(new CarouselTextView.OnCarouselItemClickListener() {
					@Override
					public void onTextViewClick(View view, int position) {
						// Both strips open the tapped item's url and title in WebViewActivity;
						// position indexes the list that was given to that strip.
						Intent wikiIntent = new Intent(getActivity(),WebViewActivity.class);
						wikiIntent.putExtra("url", advertList1.get(position).getUrl());
						wikiIntent.putExtra("title",advertList1.get(position).getTitle());
						startActivity(wikiIntent);
					}
				});
		ctTextView2.setOnCarouselItemClickListener(new CarouselTextView.OnCarouselItemClickListener() {
					@Override
					public void onTextViewClick(View view, int position) {
						Intent wikiIntent = new Intent(getActivity(),WebViewActivity.class);
						wikiIntent.putExtra("url", advertList2.get(position).getUrl());
						wikiIntent.putExtra("title",advertList2.get(position).getTitle());
						startActivity(wikiIntent);
					}
				});
		tv_netword_error_refresh.setOnClickListener(this);

		mLayoutHot.setOnClickListener(this);
		mLayoutRecommend.setOnClickListener(this);
		mLayoutSpecial.setOnClickListener(this);
		mLayoutStrategy.setOnClickListener(this);
		mLayoutCartoon.setOnClickListener(this);
		mLayoutActivity.setOnClickListener(this);
		tv_show_cn_game.setOnClickListener(this);
		tv_show_jp_game.setOnClickListener(this);

		// Both branches request page 1 of gameType; they differ only in passing CLICK_REFRESH or
		// null as the fifth argument.
		if (PreferencesUtil.isGuidance()) {

			// 当进入应用后，请求完成数据后加载。
			CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
					CLICK_REFRESH, "");

		} else {
			// 当进入应用后，请求完成数据后加载。
			CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
					null, "");

		}

	}

	/**
	 * 请求完成的时候，为界面加载数据
	 */
	@Override
	public void onBoardCast(int what, Object... values) {

		// Every reply, success or failure, first clears the loading, empty and error layouts and
		// stops the list's refresh and load-more indicators.
		lay_loading.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);

		lv_game_list.getFooterView().setState(0);
		lv_game_list.stopRefresh();
		lv_game_list.stopLoadMore();

		// what 1 carries data, 2 turns off load-more and 3 reports a failed request; values[0]
		// names the request URL the reply belongs to.
		if (what == 1) {

			if (values.length > 0) {

				List<GameModel> temp;
				if (values[0].equals(CommandHelper.URL_GAME_LIST)) {

					if (isRefresh) {

						// Counted only for replies handled as a refresh, once per reply, under the
						// current category.
						StatService.onEvent(context, "id_game_list",gameType, 1);

						// 主榜单界面数据
						temp = (List<GameModel>) values[1];

						// 专题
						List<MainSpecialModel> spTemp = (List<MainSpecialModel>) values[9];

						// 中文推荐
						List<GameModel> Cntemp = (List<GameModel>) values[10];
						// 日文推荐
						List<GameModel> Jptemp = (List<GameModel>) values[11];
						// The lists are cleared and refilled rather than reassigned because the
						// adapters hold these exact list objects; new lists would leave the
						// adapters showing stale data.
						gameList.clear();
						goodGameCnList.clear();
						goodGameJpList.clear();
						specialList.clear();

						gameList.addAll(temp);
						goodGameCnList.addAll(Cntemp);
						goodGameJpList.addAll(Jptemp);
						specialList.addAll(spTemp);

						gameAdapter.notifyDataSetChanged();
						cnGameAdapter.notifyDataSetChanged();
						jpGameAdapter.notifyDataSetChanged();

						/**
						 * 有广告，添加进广告里
						 */
						if (values[2] != null) {
							// Banner adverts arrive in values[2] and the two strips in values[7]
							// and values[8]; the strip lists are replaced only when values[2] is
							// non-null.
							List<AdvertModel> list = (List<AdvertModel>) values[2];
							List<AdvertModel> list1 = (List<AdvertModel>) values[7];
							List<AdvertModel> list2 = (List<AdvertModel>) values[8];
							advertList.clear();
							advertList1.clear();
							advertList2.clear();
							advertList.addAll(list);
							advertList1.addAll(list1);
							advertList2.addAll(list2);

							advertview.setAdvertList(advertList);
							ctTextView1.setAdvertList(advertList1,getResources().getColor(R.color.main_post_2ch));
							ctTextView2.setAdvertList(advertList2,getResources().getColor(R.color.main_post_trend));

							// The flag drops to false on the first pass, so later refreshes update
							// the header's contents without adding it to the list again.
							if (isRefreshs) {
								isRefreshs = false;
								lv_game_list.addHeaderView(view);
							}
						}
						// 添加"热门"，"推荐"等的标签
						if ((values[6] != null) && gameType.equals("精品")) {

							// Tags are kept only for the "精品" category. onClick reads entry 2 for
							// ll_special and entry 3 for ll_strategy.
							List<GameShowHotModel> hotTemp = (List<GameShowHotModel>) values[6];
							tagList.clear();
							tagList.addAll(hotTemp);

						}

						/**
						 * 刷新时，根据values[5]开始或停止刷新动画
						 */
						if (values[5] != null) {
							// A non-null values[5] starts the list's refresh animation when a
							// network is present; otherwise it shows the no-network toast instead.
							if (NetWorkUtil.isNetworkAvailable(getActivity())) {
								lv_game_list.startRefreshAnimation();
							} else {
								Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();

							}
						}

						// A null values[5] stops the refresh animation.
						if (values[5] == null) {
							lv_game_list.stopRefreshAnimation();
						}

					} else {
						// Load-more reply: the new page is in values[1].
						temp = (List<GameModel>) values[1];
						
						// 加载更多时，values[5]为0则替换列表数据
						if ((values[5] != null) && (((Integer) values[5]).intValue() == 0)) {
							
							// When values[5] is the Integer 0, this page replaces the whole list
							// and the no-network toast is shown. Any other value, including null,
							// appends the page, so page 3 lands after pages 1 and 2.
							gameList.clear();
							gameList.addAll(temp);
							gameAdapter.notifyDataSetChanged();
							cnGameAdapter.notifyDataSetChanged();
							jpGameAdapter.notifyDataSetChanged();
							Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
						} else {
							gameList.addAll(temp);
							gameAdapter.notifyDataSetChanged();
							cnGameAdapter.notifyDataSetChanged();
							jpGameAdapter.notifyDataSetChanged();
						}
					}
				}
				/**
				 * 中文/日文推荐换一批
				 */
				if (values[0]
						.equals(CommandHelper.URL_GAME_LIST_CHANGE)) {
					// Change-batch reply. values[2] equal to "日本" refills the Japanese grid and
					// any other value refills the Chinese one. This check runs separately from the
					// URL_GAME_LIST branch above.
					temp = (List<GameModel>) values[1];

					if (((String) values[2]).equals("日本")) {

						goodGameJpList.clear();
						goodGameJpList.addAll(temp);

						jpGameAdapter.notifyDataSetChanged();

					} else {

						goodGameCnList.clear();
						goodGameCnList.addAll(temp);

						cnGameAdapter.notifyDataSetChanged();
					}

				}
			}

		}

		if (what == 2) {
			// Load-more stays off until onRefresh turns it back on.
			lv_game_list.setPullLoadEnable(false);
		}

		if (what == 3) {
			// Failed change-batch requests are ignored here; any other failure rolls back the page
			// number and reports the error.
			if (!values[0].equals(CommandHelper.URL_GAME_LIST_CHANGE)) {
				if (!isRefresh && pageIndex > 1) {
					// Example: a load-more from page 2 to 3 fails, pageIndex returns to 2, and the
					// next pull asks for page 3 again. A failed refresh keeps page 1.
					pageIndex--;
				}

				// With games already shown, the failure is only a toast; with an empty list, the
				// full error layout and its retry button appear.
				if (gameList != null && gameList.size() != 0) {
					Toast.makeText(context,getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
				} else {
					rl_netword_error.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	/**
	 * 下拉刷新，重新加载第一页数据
	 */
	@Override
	public void onRefresh() {

		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			// 以下是初始化
			isRefresh = true;
			// Restarting at page 1 with isRefresh true makes onBoardCast replace the list and its
			// header data, not append to them.
			pageIndex = 1;
			// Undoes a what == 2 reply, which switched load-more off.
			lv_game_list.setPullLoadEnable(true);

			CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
					"click_refresh", "");

		} else {
			// No request is sent, so the animation is stopped here; no reply will arrive to stop
			// it.
			lv_game_list.stopRefreshAnimation();
			Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 上拉加载，加载更多数据
	 */
	@Override
	public void onLoadMore() {

		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = false;
			// The page is advanced before the request; on failure onBoardCast steps it back.
			CommandHelper.getGameList(aq, this, gameType, ++pageIndex,
					pageSize, null, "");
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			// Stops the footer's loading state, since no reply will arrive for it.
			lv_game_list.stopLoadMore();
		}

	}

	public void initData() {

		ITMOActivityManager.getInstance().remove(this);
		// The activity is read in onCreate, when the fragment is already attached, and is kept for
		// starting activities and building adapters.
		context = getActivity();
		gameType = getArguments().getString(GAME_TYPE);
		aq = new AQuery(context);
		gameList = new ArrayList<GameModel>();
		goodGameCnList = new ArrayList<GameModel>();
		goodGameJpList = new ArrayList<GameModel>();
		tagList = new ArrayList<GameShowHotModel>();

		specialList = new ArrayList<MainSpecialModel>();

		gameAdapter = new MainGameListAdapter(context, gameList, specialList);
		cnGameAdapter = new MainGameHeadAdapter(context, goodGameCnList);
		jpGameAdapter = new MainGameHeadAdapter(context, goodGameJpList);

		advertList = new ArrayList<AdvertModel>();
		advertList1 = new ArrayList<AdvertModel>();
		advertList2 = new ArrayList<AdvertModel>();

		// Each rotation turns a view one full turn counter-clockwise about its own centre over
		// 1000 ms and holds the final frame.
		animation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setFillAfter(true);

		animation2 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(1000);
		animation2.setFillAfter(true);

	}

	/**
	 * 处理头部栏目、推荐换一批和网络异常重新加载的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_hot:
			
			Intent intent_hot = new Intent(getActivity(),WebViewActivity.class);
			intent_hot.putExtra("url", "http://m.example/kaifu");
			intent_hot.putExtra("title", getString(R.string.main_hot));
			startActivity(intent_hot);
			StatService.onEvent(getActivity(), "id_game_list",getString(R.string.main_hot), 1);
			break;
			
		case R.id.ll_recommend:
			Intent wes = new Intent(getActivity(), WebViewActivity.class);
			wes.putExtra("url", "http://sdkgame.ugame.uc.cn/?ch=YOUR_CHANNEL_ID");
			wes.putExtra("title",getString(R.string.main_recommends));
			startActivity(wes);
			StatService.onEvent(getActivity(),"id_game_list",getString(R.string.main_recommends), 1);
			
			break;
		case R.id.ll_special:
			// The shortcut needs tags from a refresh reply; until the list has at least 3 entries,
			// or 4 for ll_strategy, a tap does nothing.
			if (tagList.size() < 3) break;
			Intent intent_special = new Intent(getActivity(),SpecialActivity.class);
			intent_special.putExtra("key_game_tag_type",tagList.get(2).getName());
			startActivity(intent_special);
			break;
		case R.id.ll_strategy:
			if (tagList.size() < 4) break;
			Intent intent_strategy = new Intent(getActivity(),StrategyListActivity.class);
			intent_strategy.putExtra("key_game_tag",tagList.get(3).getRe_type());
			intent_strategy.putExtra("key_game_tag_type",tagList.get(3).getName());
			startActivity(intent_strategy);
			break;
		case R.id.ll_activity: //活动页
			Intent intentl_activity = new Intent(getActivity(), ProgramActivity.class);
			startActivity(intentl_activity);
			break;
		case R.id.ll_cartoon:
			// 动画
			Intent intent_cartoon = new Intent(getActivity(),CartoonActivity.class);
			intent_cartoon.putExtra("key_game_tag_type", getString(R.string.main_cartoons));
			startActivity(intent_cartoon);
			break;
		case R.id.tv_show_cn_game:
			// Asks for 5 more games. The reply arrives in onBoardCast under URL_GAME_LIST_CHANGE,
			// which picks the grid by whether values[2] is "日本".
			CommandHelper.getMoreGame(aq, this, "中文", 5);
			break;
		case R.id.tv_show_jp_game:
			CommandHelper.getMoreGame(aq, this, "日本", 5);
			break;
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {

				// Retry clears the list and shows the loading layout; the reply or failure handled
				// in onBoardCast hides the loading layout again.
				pageIndex = 1;
				gameList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getGameList(aq, this, gameType, pageIndex,
						pageSize, CLICK_REFRESH, "");

			} else {
				Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();

			}

			break;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking; each onResume call is paired with the onPause call below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The grid adapters' getItem returns an Integer index into the backing list rather than a
		// model. For example, if getItem(2) returns 2, the fragment opens goodGameCnList.get(2).
		int positions;
		switch (parent.getId()) {
		case R.id.cn_list_view:
			positions = (Integer) parent.getAdapter().getItem(position);
			Intent detail = new Intent(context, GameDetailActivity.class);
			detail.putExtra("game_id", goodGameCnList.get(positions).getId());
			context.startActivity(detail);
			break;
		case R.id.jp_list_view:
			positions = (Integer) parent.getAdapter().getItem(position);
			Intent details = new Intent(context, GameDetailActivity.class);
			details.putExtra("game_id", goodGameJpList.get(positions).getId());
			context.startActivity(details);
			break;

		default:
			break;
		}
	}

}
