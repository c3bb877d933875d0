/*
 * Lists gift packages of one type (the ALL, HAVE or ME value) in an XListView with pull-down
 * refresh and pull-up paging, and asks for login first on the ME list. initData runs in onCreate,
 * builds the list and adapter and sends the first request; onActivityCreated looks up the views
 * again and, for ME, either shows the login prompt or requests again. CommandHelper.getGiftList
 * answers through onBoardCast, where Tag 1 carries a page, Tag 2 ends paging and Tag 3 reports a
 * failure. pageIndex and isRefresh tell onBoardCast whether to replace or append and when to step
 * a page back.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.adapter.GiftListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment子类，礼包部分
 * 
 *
 */
public class GiftListFragment extends ITMOBaseFragment implements
		IResponse, XListView.IXListViewListener, View.OnClickListener {

	private static final String GIFT_TYPE = "gift_type";
	/**
	 * Set when the login prompt is tapped; onResume checks and clears it to reload after login.
	 */
	private boolean flag=false;
	
	// UI相关性
	private XListView lv_gift_list;
	// loading进度条
	private LinearLayout lay_loading;
	private AQuery aq;
	private GiftListAdapter giftListAdapter;
	// 列表的数据
	private List<GiftModel> giftList;
	private Context context;
	private View mRootView;
	private RelativeLayout rl_login;
	private RelativeLayout rl_netword_error;
	private RelativeLayout rl_no_data;
	private TextView tv_netword_error_refresh,tv_text;
	/**
	 * Ten gifts per page; a reply of exactly this size keeps pull-up paging on.
	 */
	private int pageSize = 10;
	private int pageIndex = 1;
	private String giftType;
	/**
	 * True for the first load and for pull-down refresh, false after a load-more; it decides
	 * whether onBoardCast replaces or appends.
	 */
	private boolean isRefresh = true;



	/**
	 * These three values are sent to the server unchanged as giftType; only ME gets special
	 * handling here.
	 */
	public static final String ALL="all";//全部
	public static final String HAVE="install";//拥有
	public static final String ME="myself";//我的

	public static GiftListFragment newInstance(String giftType) {
		GiftListFragment fragment = new GiftListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(GIFT_TYPE, giftType);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and detached from any earlier parent before reuse, since
		// a View can have only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_gift_list, null);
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

	@Override
	public void doInitFindView() {
		lv_gift_list = (XListView) mRootView.findViewById(R.id.lv_gift_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_login = (RelativeLayout) mRootView.findViewById(R.id.rl_login);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_text=(TextView) mRootView.findViewById(R.id.textView1);
		tv_text.setText(R.string.gift_no_data);
	}

	@Override
	public void doInitData() {
		//是否登陆了
		if(giftType.equals(ME)&&ITMOAppliaction.userModel==null){
			lay_loading.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
		}else if(giftType.equals(ME)&&ITMOAppliaction.userModel!=null){
			rl_login.setVisibility(View.GONE);
			// A logged-in ME list requests page pageIndex again here, besides the request already
			// sent from initData.
			CommandHelper.getGiftList(aq, this, giftType,pageIndex, pageSize, context);
		}else {
			rl_login.setVisibility(View.GONE);
		}
		lv_gift_list.setPullRefreshEnable(true);
		lv_gift_list.setPullLoadEnable(true);
		lv_gift_list.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		rl_login.setOnClickListener(this);
		lv_gift_list.setAdapter(giftListAdapter);// 设置适配器
	}

	public void initData() {
		context = getActivity();
		giftType=getArguments().getString(GIFT_TYPE);
		aq = new AQuery(context);
		giftList = new ArrayList<GiftModel>();
		giftListAdapter = new GiftListAdapter(context, giftList);
		// 请求数据
		CommandHelper.getGiftList(aq, this, giftType,pageIndex, pageSize, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// Retry restarts at page 1 and clears the shown gifts before the loading view
				// appears.
				pageIndex = 1;
				giftList.clear();
				giftListAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
			} else {
				Toast.makeText(context,	getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_login://登录
			flag=true;
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Login is started with request code 5; the return is picked up in onResume through
			// flag and userModel.
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = true;
			// Refresh goes back to page 1 and turns paging back on, since an earlier short page
			// may have turned it off.
			pageIndex = 1;
			lv_gift_list.setPullLoadEnable(true);
			CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
		} else {
			Toast.makeText(
					context,getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			lv_gift_list.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = false;
			// The pre-increment sends the next page: pageIndex 1 becomes 2 before the call.
			CommandHelper.getGiftList(aq, this, giftType, ++pageIndex, pageSize, context);
		} else {
			Toast.makeText(
					context,getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			lv_gift_list.stopLoadMore();
		}
	}


	@Override
	public void onBoardCast(int Tag, Object... obj) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		lv_gift_list.stopRefresh();
		lv_gift_list.stopLoadMore();

		// 获取礼包列表
		if (Tag == 1 && obj.length > 0
				&& obj[0].equals(CommandHelper.URL_GIFT_LIST)) {
			List<GiftModel> temp1List = (List<GiftModel>) obj[1];
			if (isRefresh) {
				giftList.clear();
				giftList.addAll(temp1List);
				giftListAdapter.notifyDataSetChanged();
			} else { // 加载更多
					// 如是缓存数据，给予友好提示
				if (obj[2] != null && (Integer) obj[2] == 0) {

					// When obj[2] is 0 the whole list is replaced rather than appended, and a
					// no-network toast is shown.
					giftList.clear();
					giftList.addAll(temp1List);
					giftListAdapter.notifyDataSetChanged();

					Toast.makeText(context,
									getResources().getString(
											R.string.no_network_connection),
									Toast.LENGTH_LONG).show();
				} else {
					giftList.addAll(temp1List);
					giftListAdapter.notifyDataSetChanged();
				}
			}
			
			// Only a full page keeps paging on: 10 gifts leave pull-up enabled, while 6 or a null
			// list disable it and hide the footer.
			if(temp1List!=null&&temp1List.size()==pageSize){//有数据，说明还可以加载更多
				lv_gift_list.setPullLoadEnable(true);
			}else {//说明没数据了
				lv_gift_list.setPullLoadEnable(false);
				lv_gift_list.getFooterView().setVisibility(View.GONE);
			}
					

		}
		if (Tag == 2) {
			lv_gift_list.setPullLoadEnable(false);
			// The no-data view appears only when nothing is shown; otherwise the rows already
			// loaded stay visible.
			if (giftList == null || giftList.size() == 0) {
				rl_no_data.setVisibility(View.VISIBLE);
			} else {
				rl_no_data.setVisibility(View.GONE);
			}
		}
		if (Tag == 3) {
			// A failed load-more undoes its increment, e.g. pageIndex 3 back to 2; a failed
			// refresh keeps page 1.
			if (!isRefresh && pageIndex > 1) {
				pageIndex--;
			}
			// The full error view with retry appears only over an empty list; otherwise only a
			// toast is shown.
			if (giftList==null||giftList.size()==0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(
						context,getResources().getString(
								R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// After returning from login with a user set, views are looked up again and doInitData now
		// takes the logged-in ME branch and requests the list.
		if(ITMOAppliaction.userModel!=null&&flag){//登陆返回，并且有用户信息了
			flag=false;
			doInitFindView();
			doInitData();
		}
	}
}
