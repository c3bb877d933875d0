/*
 * Shows one paged list of RingAlbumModel entries for the ring type given to newInstance. onCreate
 * reads the type, builds ringList and its adapter, and requests page 1 of 15. onActivityCreated
 * then binds the XListView with pull-to-refresh off and load-more on. Each load-more asks for the
 * next page, and onBoardCast appends the reply to ringList. The error panel's button clears the
 * list and starts again from page 1.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声热歌榜和新歌榜列表
 * 
 */

public class RingHotListFragment extends Fragment implements IResponse, XListView.IXListViewListener, View.OnClickListener {

	private View mRootView;
	/**
	 * Public ring-type keys; whichever string newInstance receives is sent unchanged as the type
	 * of every list request.
	 */
	public static final String HOT = "hot";// 热歌

	public static final String NEW = "new";// 新歌

	public static final String CARTOON = "cartoon";// 动漫火线

	public static final String CLIENT = "client";// 客户端首发

	public static final String SOYO = "soyo";// 搜柚

	private static final String RING_TYPE = "ring_type";
	private String ringType;

	private Context context;
	private AQuery aq;

	/**
	 * Entries per request; each load-more asks for page pageIndex plus one, with this size.
	 */
	private int pageSize = 15;// 请求铃声列表时需要使用
	private int pageIndex = 1;// 请求铃声列表时需要使用

	private XListView lv_ring;
	private LinearLayout lay_loading;
	// 铃声列表的适配器
	private RingListAdapter ringAdapter;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh; // 当网络错误时刷新
	private List<RingAlbumModel> ringList;

	public static RingHotListFragment newInstance(String ringType) {
		RingHotListFragment ringHotList = new RingHotListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(RING_TYPE, ringType);
		ringHotList.setArguments(bundle);
		return ringHotList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_ring_hot_list, null);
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
	 * 页面控件初始化
	 */
	@Override
	public void doInitFindView() {
		lv_ring = (XListView) mRootView.findViewById(R.id.lv_ring);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void doInitData() {
		lv_ring.setPullRefreshEnable(false);
		lv_ring.setPullLoadEnable(true);
		lv_ring.setXListViewListener(this);
		lv_ring.setAdapter(ringAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		if (lay_loading != null) {
			lay_loading.setVisibility(View.GONE);
		}
		rl_netword_error.setVisibility(View.GONE);
		// Any code-1 reply with parameters is taken as a ring list in params[0] and appended,
		// without checking which request it answers; load-more is then ended for every reply.
		if (what == 1 && params.length > 0) {
			@SuppressWarnings("unchecked")
			List<RingAlbumModel> temp = (List<RingAlbumModel>) params[0];
			ringList.addAll(temp);
			ringAdapter.notifyDataSetChanged();
		}
		if (lv_ring != null) {
			lv_ring.stopLoadMore();
		}
		// Code 3 shows the error panel even when entries are already listed.
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty because pull-to-refresh is disabled in doInitData.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pre-increment: after page 1, the first load-more requests page 2.
		CommandHelper.getRingList(aq, this, ringType, ++pageIndex, pageSize);
	}

	public void initData() {
		context = getActivity();

		ringType = getArguments().getString(RING_TYPE);
		aq = new AQuery(context);
		ringList = new ArrayList<RingAlbumModel>();
		ringAdapter = new RingListAdapter(context, ringList);

		CommandHelper.getRingList(aq, this, ringType, pageIndex, pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:// 网络错误刷新
			// Restarts paging, so page 1 arrives into the emptied list instead of being appended
			// after the earlier entries.
			pageIndex = 1;
			ringList.clear();
			CommandHelper.getRingList(aq, this, ringType, pageIndex, pageSize);
			break;
		default:
			break;
		}
	}

	/**
	 * 关于listview状态刷新的
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Called on each resume and followed by a redraw, so the rows show whatever
		// chanagePlayState changed.
		ringAdapter.chanagePlayState();
		ringAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
