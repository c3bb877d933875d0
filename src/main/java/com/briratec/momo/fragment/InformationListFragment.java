/*
 * Shows a paged list of information items for one label, with a carousel header of adverts and up
 * to six label shortcuts above the list. onCreate asks CommandHelper for page 1 before any view
 * exists. onCreateView and onActivityCreated then build the views and wire the listeners. Every
 * result comes back through onBoardCast, keyed by a what code. onRefresh, onLoadMore and the error
 * retry set pageIndex and isRefresh, and onBoardCast reads them to decide whether a page replaces
 * informationList or is appended to it.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.InformationActivity;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.model.LabelModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表界面
 */
public class InformationListFragment extends Fragment implements
		IResponse, XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Built from the activity context in initData and passed to every CommandHelper request this
	 * fragment makes.
	 */
	private AQuery aq;
	private Context context;
	private View mRootView;
	/**
	 * 列表控件
	 */
	private XListView lv_game_list;
	/**
	 * 网络异常控件
	 */
	private RelativeLayout rl_netword_error;
	/**
	 * 加载中控件
	 */
	private LinearLayout lay_loading;
	/**
	 * 错误异常刷新控件
	 */
	private TextView tv_netword_error_refresh;

	/**
	 * Nine items per request, and pages start at 1. Refresh and retry reset pageIndex to 1, and
	 * onLoadMore pre-increments it, so after two load-mores the request asks for page 3.
	 */
	private int pageSize = 9;
	private int pageIndex = 1;

	/**
	 * 是否刷新，请求结果处理使用
	 */
	private boolean isRefresh = true;
	/**
	 * The adapter is built over the same informationList instance, so the list is only cleared and
	 * refilled in place and never reassigned; notifyDataSetChanged then redraws it.
	 */
	private InformationListAdapter informationListAdapter;
	private List<InformationModel> informationList;
	/**
	 * Keys for this fragment's arguments, and for the bundle handed to InformationActivity under
	 * BUNDLE_TYPE.
	 */
	public static final String BUNDLE_TYPE = "bundle_type";
	public static final String INFORMATION_TYPE = "information_type";
	public static final String LABEL_TYPE = "lable_type";
	/**
	 * Its getName is the category sent with each request unless the host intent sets "isFash", and
	 * its getNickname labels the list statistics event.
	 */
	private LabelModel informationType;
	/**
	 * Forwarded unchanged to InformationActivity whenever a shortcut menu is tapped.
	 */
	private List<LabelModel> lableListType;
	private List<AdvertModel> advertList;
	/**
	 * Labels from a first-page response; entry i supplies the text and the click target of
	 * post_menu(i+1).
	 */
	private List<LabelModel> lableList;
	private AdvertView advertview;
	private LinearLayout ll_post;
	private TextView post_menu1;
	private TextView post_menu2;
	private TextView post_menu3;
	private TextView post_menu4;
	private TextView post_menu5;
	private TextView post_menu6;
	/**
	 * The carousel header is inflated once and kept, so repeated doInitFindView calls find the
	 * same menu and advert views; it is added to the list as a header at most once.
	 */
	private View view;
	/** 首次加载广告 */
	private boolean isRefreshs = true;

	/**
	 * Puts the label in as a Serializable and the label list as parcelables under the keys
	 * initData reads back, so the fragment must carry these arguments before onCreate.
	 */
	public static InformationListFragment newInstance(
			LabelModel informationType, ArrayList<? extends Parcelable> type) {
		InformationListFragment fragment = new InformationListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(INFORMATION_TYPE, informationType);
		bundle.putParcelableArrayList(LABEL_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * The root view is reused when the fragment's view is recreated. It is detached from its old
	 * parent first, because Android throws IllegalStateException when a view that already has a
	 * parent is added again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_information_list,
					null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doInitFindView();
		doInitData();
	}

	/**
	 * Runs from onCreate, so the first request leaves before any view is found. The host
	 * activity's "isFash" extra selects the fixed category string instead of informationType's
	 * name.
	 */
	private void initData() {
		context = getActivity();
		// This empty list is replaced two lines below by the list from the arguments.
		lableListType = new ArrayList<LabelModel>();
		informationType = (LabelModel) getArguments().getSerializable(
				INFORMATION_TYPE);
		lableListType = getArguments().getParcelableArrayList(LABEL_TYPE);
		aq = new AQuery(context);
		informationList = new ArrayList<InformationModel>();
		lableList = new ArrayList<LabelModel>();
		informationListAdapter = new InformationListAdapter(context,
				informationList);
		advertList = new ArrayList<AdvertModel>();
		boolean isFash = getActivity().getIntent().getBooleanExtra("isFash",
				false);
		if (isFash) {
			CommandHelper.getInformationList(aq, this, "chaoliu,2ch",
					pageIndex, pageSize);
		} else {
			CommandHelper.getInformationList(aq, this,
					informationType.getName(), pageIndex, pageSize);
		}
	}

	@Override
	public void doInitFindView() {
		// Only the list, the loading panel and the network-error views live in the root layout.
		lv_game_list = (XListView) mRootView.findViewById(R.id.lv_game_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);

		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_carousel, null);
		}
		// The menus and the advert view are looked up in the carousel header, not in the root
		// view.
		ll_post = (LinearLayout) view
				.findViewById(R.id.ll_post);
		post_menu1 = (TextView) view
				.findViewById(R.id.post_menu1);
		post_menu2 = (TextView) view
				.findViewById(R.id.post_menu2);
		post_menu3 = (TextView) view
				.findViewById(R.id.post_menu3);
		post_menu4 = (TextView) view
				.findViewById(R.id.post_menu4);
		post_menu5 = (TextView) view
				.findViewById(R.id.post_menu5);
		post_menu6 = (TextView) view
				.findViewById(R.id.post_menu6);
		advertview = (AdvertView) view
				.findViewById(R.id.advertview);
	}

	@Override
	public void doInitData() {
		lv_game_list.setPullRefreshEnable(true);
		lv_game_list.setPullLoadEnable(true);
		// Pull-down gestures call onRefresh on this fragment, and pull-up gestures call
		// onLoadMore.
		lv_game_list.setXListViewListener(this);
		lv_game_list.setAdapter(informationListAdapter);

		advertview.setAdvertList(advertList);
		ll_post.setVisibility(View.VISIBLE);
		// position indexes advertList. A tap opens the details screen with that advert's post id
		// and image, then records a statistics event carrying its title.
		advertview.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {

			@Override
			public void onClick(View view, int position) {

				Intent intent = new Intent(context,
						InformationDetailsActivity.class);
				intent.putExtra("detail_id",
						advertList.get(position).getPost_id());
				intent.putExtra("detail_icon", advertList.get(position).getImg());
				context.startActivity(intent);
				StatService.onEvent(context, "id_information_details",
						advertList.get(position).getTitle(), 1);
			}
		});

		tv_netword_error_refresh.setOnClickListener(this);
		post_menu1.setOnClickListener(this);
		post_menu2.setOnClickListener(this);
		post_menu3.setOnClickListener(this);
		post_menu4.setOnClickListener(this);
		post_menu5.setOnClickListener(this);
		post_menu6.setOnClickListener(this);
		// The error panel starts hidden; onBoardCast shows it only when a request fails while the
		// list is empty.
		rl_netword_error.setVisibility(View.GONE);

		AnimationUtils.addTouchDrak(post_menu1);
		AnimationUtils.addTouchDrak(post_menu2);
		AnimationUtils.addTouchDrak(post_menu3);
		AnimationUtils.addTouchDrak(post_menu4);
		AnimationUtils.addTouchDrak(post_menu5);
		AnimationUtils.addTouchDrak(post_menu6);
	}

	/**
	 * Every callback first hides the loading panel and ends any pull-refresh or load-more
	 * animation, whatever the outcome. On success, params[0] is the URL, [1] the items, [2] the
	 * adverts, [5] an Integer flag and [6] the labels.
	 */
	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		lv_game_list.getFooterView().setState(0);
		lv_game_list.stopRefresh();
		lv_game_list.stopLoadMore();
		if (what == 1) {
			rl_netword_error.setVisibility(View.GONE);
			if (params.length > 0) {
				if (params[0]
						.equals(CommandHelper.URL_INFORMATION_LIST)) {
					// isRefresh is true for the first load and for pull-to-refresh, so the page
					// replaces the list; onLoadMore sets it false so the page is appended.
					if (isRefresh) {
						// 统计资讯的访问数
						StatService.onEvent(context, "id_information_list",
								informationType.getNickname(), 1);
						List<InformationModel> temp1List = (List<InformationModel>) params[1];
						informationList.clear();
						informationList.addAll(temp1List);
						informationListAdapter.notifyDataSetChanged();
						// Adverts and labels are handled only when params[2] is present; the
						// labels are then read from params[6].
						if (params[2] != null) {
							List<AdvertModel> temp2List = (List<AdvertModel>) params[2];
							List<LabelModel> temp3List = (List<LabelModel>) params[6];
							advertList.clear();
							advertList.addAll(temp2List);
							lableList.clear();
							lableList.addAll(temp3List);
							// There are six fixed slots. With four labels, menus 1 to 4 show
							// nicknames and menus 5 and 6 turn INVISIBLE, which keeps their space
							// in the layout.
							if (lableList.size() > 0) {
								post_menu1.setText(lableList.get(0).getNickname());
							} else {
								post_menu1.setVisibility(View.INVISIBLE);
							}
							if (lableList.size() >= 2) {
								post_menu2.setText(lableList.get(1).getNickname());
							} else {
								post_menu2.setVisibility(View.INVISIBLE);
							}
							if (lableList.size() >= 3) {
								post_menu3.setText(lableList.get(2).getNickname());
							} else {
								post_menu3.setVisibility(View.INVISIBLE);
							}
							if (lableList.size() >= 4) {
								post_menu4.setText(lableList.get(3).getNickname());
							} else {
								post_menu4.setVisibility(View.INVISIBLE);
							}
							if (lableList.size() >= 5) {
								post_menu5.setText(lableList.get(4).getNickname());
							} else {
								post_menu5.setVisibility(View.INVISIBLE);
							}
							if (lableList.size() >= 6) {
								post_menu6.setText(lableList.get(5).getNickname());
							} else {
								post_menu6.setVisibility(View.INVISIBLE);
							}
							// The advert view gets the refreshed advertList on every refresh
							// response that carries adverts.
							advertview.setAdvertList(advertList);
							// 首次请求广告，防止添加两次
							if (isRefreshs) {
								isRefreshs = false;
								if (advertList != null && advertList.size() > 0) {
									lv_game_list.addHeaderView(view);
								}
							}
						}
					} else {
						List<InformationModel> temp1List = (List<InformationModel>) params[1];
						// In load-more mode, a flag of 0 in params[5] replaces the whole list and
						// shows the no-network toast; any other value appends the page.
						if (params[5] != null && (Integer) params[5] == 0) {
							informationList.clear();
							informationList.addAll(temp1List);
							informationListAdapter.notifyDataSetChanged();
							Toast.makeText(
									context,
									getResources().getString(
											R.string.no_network_connection),
									Toast.LENGTH_LONG).show();
						} else {
							informationList.addAll(temp1List);
							informationListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} else if (what == 2) {
			// what 2 turns off pull-to-load, and onRefresh turns it back on.
			lv_game_list.setPullLoadEnable(false);
		} else if (what == 3) {
			// what 3 is a failure. If items are already shown, only a toast appears; with an empty
			// list, the error panel appears, and its refresh text leads back to onClick.
			if (informationList != null && informationList.size() != 0) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			} else {
				rl_netword_error.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The retry starts over at page 1 with an empty list and shows the loading panel until
			// onBoardCast hides it.
			case R.id.tv_netword_error_refresh:
				// 网络异常刷新
				if (NetWorkUtil.isNetworkAvailable(context)) {
					pageIndex = 1;
					informationList.clear();
					lay_loading.setVisibility(View.VISIBLE);
					CommandHelper.getInformationList(aq, this,
							getActivity().getIntent().getBooleanExtra("isFash", false)
									? "chaoliu,2ch" : informationType.getName(), pageIndex, pageSize);
				} else {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.no_network_connection),
							Toast.LENGTH_LONG).show();
				}
				break;
			// Each menu opens InformationActivity for the label at its own index, with the full
			// label list in the bundle. Menus without a label were set INVISIBLE, and invisible
			// views receive no clicks.
			case R.id.post_menu1:
				Intent intent = new Intent(getActivity(),
						InformationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(INFORMATION_TYPE, lableList.get(0));
				bundle.putParcelableArrayList(LABEL_TYPE,
						(ArrayList<? extends Parcelable>) lableListType);
				intent.putExtra(BUNDLE_TYPE, bundle);
				startActivity(intent);
				// Called right after startActivity so the slide-in animation applies to this
				// transition.
				getActivity().overridePendingTransition(
						R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				break;
			case R.id.post_menu2:
				Intent intent1 = new Intent(getActivity(),
						InformationActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable(INFORMATION_TYPE, lableList.get(1));
				bundle1.putParcelableArrayList(LABEL_TYPE,
						(ArrayList<? extends Parcelable>) lableListType);
				intent1.putExtra(BUNDLE_TYPE, bundle1);
				startActivity(intent1);
				getActivity().overridePendingTransition(
						R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				break;
			case R.id.post_menu3:
				Intent intent2 = new Intent(getActivity(),
						InformationActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable(INFORMATION_TYPE, lableList.get(2));
				bundle2.putParcelableArrayList(LABEL_TYPE,
						(ArrayList<? extends Parcelable>) lableListType);
				intent2.putExtra(BUNDLE_TYPE, bundle2);
				startActivity(intent2);
				getActivity().overridePendingTransition(
						R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				break;
			case R.id.post_menu4:
				Intent intent3 = new Intent(getActivity(),
						InformationActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putSerializable(INFORMATION_TYPE, lableList.get(3));
				bundle3.putParcelableArrayList(LABEL_TYPE,
						(ArrayList<? extends Parcelable>) lableListType);
				intent3.putExtra(BUNDLE_TYPE, bundle3);
				startActivity(intent3);
				getActivity().overridePendingTransition(
						R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				break;
			case R.id.post_menu5:
				Intent intent4 = new Intent(getActivity(),
						InformationActivity.class);
				Bundle bundle4 = new Bundle();
				bundle4.putSerializable(INFORMATION_TYPE, lableList.get(4));
				bundle4.putParcelableArrayList(LABEL_TYPE,
						(ArrayList<? extends Parcelable>) lableListType);
				intent4.putExtra(BUNDLE_TYPE, bundle4);
				startActivity(intent4);
				getActivity().overridePendingTransition(
						R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				break;
			case R.id.post_menu6:
				Intent intent5 = new Intent(getActivity(),
						InformationActivity.class);
				Bundle bundle5 = new Bundle();
				bundle5.putSerializable(INFORMATION_TYPE, lableList.get(5));
				bundle5.putParcelableArrayList(LABEL_TYPE,
						(ArrayList<? extends Parcelable>) lableListType);
				intent5.putExtra(BUNDLE_TYPE, bundle5);
				startActivity(intent5);
				getActivity().overridePendingTransition(
						R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				break;
			default:
				break;
		}

	}

	/**
	 * Marks the next response as a replacement and re-enables load-more in case what 2 turned it
	 * off. Without a network no response will arrive, so the refresh header is stopped here.
	 */
	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = true;
			pageIndex = 1;
			lv_game_list.setPullLoadEnable(true);
			CommandHelper.getInformationList(aq, this,
					getActivity().getIntent().getBooleanExtra("isFash", false)
							? "chaoliu,2ch" : informationType.getName(), pageIndex, pageSize);
		} else {
			Toast.makeText(context,
					getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			lv_game_list.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Without a network pageIndex is not advanced, so the next attempt asks for the same page.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = false;
			boolean isFash = getActivity().getIntent().getBooleanExtra("isFash",
					false);
			if (isFash) {
				// The pre-increment sends the next page: after page 1 has loaded, this request
				// asks for page 2.
				CommandHelper.getInformationList(aq, this, "chaoliu,2ch",
						++pageIndex, pageSize);
			} else {
				CommandHelper.getInformationList(aq, this,
						informationType.getName(), ++pageIndex, pageSize);
			}
		} else {
			Toast.makeText(context,
					getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			lv_game_list.stopLoadMore();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
