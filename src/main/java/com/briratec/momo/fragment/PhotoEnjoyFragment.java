/*
 * Shows a paged grid of PhotoEnjoyModel items of one information type and keeps it in step with
 * replies that CommandHelper delivers through onBoardCast. onCreate reads the type from the
 * arguments, builds the list and its adapter, and sends the request for page 1 before any view
 * exists. onCreateView then inflates the layout once and wires the grid to that adapter. Refresh,
 * load-more and the error-panel button each reset or advance pageIndex and send the same request.
 * isRefresh, set by the last refresh or load-more, tells onBoardCast whether to replace or extend
 * the shared informationList.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.PhotoEnjoyAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.PhotoEnjoyModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图鉴页面
 * 
 */

public class PhotoEnjoyFragment extends Fragment implements IResponse, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Bundle key under which newInstance stores the type and initData reads it back.
	 */
	static final String INFORMATION_TYPE = "information_type";
	private View mRootView;
	private String informationType;
	private GridView gv_photo;// 显示图鉴的Gridview
	/**
	 * Items per request; after the first page, a load-more asks for page 2 with size 9.
	 */
	private int pageSize = 9;// 请求图鉴时需要使用
	private int pageIndex = 1;// 请求图鉴时需要使用
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh; // 当网络错误时刷新
	/**
	 * Starts true so the reply to the first request, sent from initData, replaces the list instead
	 * of extending it.
	 */
	private boolean isRefresh = true;
	private Context context;
	private AQuery aq;
	private LinearLayout lay_loading;
	private List<PhotoEnjoyModel> informationList;
	private PhotoEnjoyAdapter photoEnjoyAdapter;

	public static Fragment newInstance(String informationType) {
		PhotoEnjoyFragment photoFragment = new PhotoEnjoyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INFORMATION_TYPE, informationType);
		photoFragment.setArguments(bundle);
		return photoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_photo_enjoy, null);
			doInitFindView();
			doInitData();
		}
		// mRootView is inflated once and reused when the view is re-created; if it still sits in
		// an old container it must be removed, since a view can have only one parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * 初始化必要的数据，必须放在onCreateView之上
	 */
	private void initData() {
		// Runs from onCreate, so the adapter and the first request exist before onCreateView;
		// doInitData sets this adapter on the grid.
		context = getActivity();
		informationType = getArguments().getString(INFORMATION_TYPE);
		aq = new AQuery(context);
		informationList = new ArrayList<PhotoEnjoyModel>();

		photoEnjoyAdapter = new PhotoEnjoyAdapter(context, informationList);
		// 请求图鉴数据
		CommandHelper.getInformationList(aq, this, informationType, pageIndex, pageSize);
	}

	@Override
	public void doInitFindView() {
		gv_photo = (GridView) mRootView.findViewById(R.id.gv_photo);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
	}

	@Override
	public void doInitData() {
		context = getActivity();
		gv_photo.setAdapter(photoEnjoyAdapter);
		rl_netword_error.setVisibility(View.GONE);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:// 网络错误刷新
			if (!NetWorkUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			} else {
				// Clearing the list first means the reply yields a fresh list whichever branch of
				// onBoardCast handles it, since isRefresh is left as the last refresh or load-more
				// set it.
				pageIndex = 1;
				informationList.clear();
				rl_netword_error.setVisibility(View.GONE);
				lay_loading.setVisibility(View.VISIBLE);// 显示加载动画并发送命令
				CommandHelper.getInformationList(aq, this, informationType, pageIndex, pageSize);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
		} else {// 请求数据
			// pageIndex 1 together with isRefresh true makes onBoardCast replace the whole list
			// with the reply.
			isRefresh = true;
			pageIndex = 1;
			CommandHelper.getInformationList(aq, this, informationType, pageIndex, pageSize);
		}
	}

	@Override
	public void onLoadMore() {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
		} else {
			isRefresh = false;
			// Advances one page, e.g. from 2 to 3, and isRefresh false makes the reply extend the
			// list.
			pageIndex++;
			CommandHelper.getInformationList(aq, this, informationType, pageIndex, pageSize);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Both indicators are hidden for every reply, whatever its code.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		// 图鉴列表
		if (what == 1 && params.length > 0 && params[0].equals(CommandHelper.URL_INFORMATION_LIST)) {
			// Reached only for code 1 whose params[0] matches the information-list URL; params[1]
			// holds the items.
			if (isRefresh) {
				StatService.onEvent(context, "id_information_list", "图鉴", 1);
				@SuppressWarnings("unchecked")
				List<PhotoEnjoyModel> tempList = (List<PhotoEnjoyModel>) (params[1]);
				informationList.clear();
				informationList.addAll(tempList);
				photoEnjoyAdapter.notifyDataSetChanged();
			} else {
				@SuppressWarnings("unchecked")
				List<PhotoEnjoyModel> tempList = (List<PhotoEnjoyModel>) (params[1]);
				// 如果不是从网上获取数据,表明网络错误出现了
				if (params[5] != null && ((Integer) params[5] == 0)) {
					// When params[5] is 0, the reply replaces the list instead of extending it,
					// and the no-network toast is shown as well.
					informationList.clear();
					informationList.addAll(tempList);
					photoEnjoyAdapter.notifyDataSetChanged();
					Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
				} else {
					informationList.addAll(tempList);
					photoEnjoyAdapter.notifyDataSetChanged();
				}
			}
		}
		if (what == 2) {
			Toast.makeText(context, context.getString(R.string.data_error), Toast.LENGTH_LONG).show();
		}
		if (what == 3) {
			// With nothing on screen the full error panel and its refresh button appear; otherwise
			// the items stay and only a toast is shown.
			if (informationList == null || informationList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
