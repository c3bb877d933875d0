/*
 * Shows the downloads of one type, chosen by the int given to newInstance, in a list and reloads
 * them when a status broadcast arrives. onCreate builds the backing list and adapter and fills
 * them from DownloadHelper before any view exists. onCreateView binds that adapter and registers
 * the fragment with ITMOActivityManager, and onDestroy removes it again. onBoardCast refreshes the
 * shared list, and the clear button cancels every listed download.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.DownloadAdminAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadGameFragment extends ITMOBaseFragment implements
		View.OnClickListener {

	private static final String DOWNLOAD_TYPE = "download_type";

	private Context context;
	private View mRootView;

	private ListView lv_download;

	private LinearLayout lay_loading;

	private TextView tv_downloaded_clear;

	private int downloadType;

	// Data
	private List<DownloadInfo> all;
	private DownloadAdminAdapter downloadAdapter;

	/**
	 * The type is kept in the arguments Bundle, so it is still there when the system recreates the
	 * fragment; initData reads it back under the same key.
	 */
	public static DownloadGameFragment newInstance(int downloadType) {
		DownloadGameFragment fragment = new DownloadGameFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(DOWNLOAD_TYPE, downloadType);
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
		// The root view is inflated once and kept. On a rebuild it is first detached from its old
		// parent, because a view that has a parent cannot be added to another one.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_download_game, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		doInitFindView();
		doInitData();
		// 接收 DownloadService 的下载状态广播
		ITMOActivityManager.getInstance().add(this);
		return mRootView;
	}

	@Override
	public void onDestroy() {
		ITMOActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void doInitFindView() {
		lv_download = (ListView) mRootView.findViewById(R.id.lv_download);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		tv_downloaded_clear = (TextView) mRootView
				.findViewById(R.id.tv_downloaded_clear);
		tv_downloaded_clear.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// This only ever hides an empty list; onBoardCast is what shows it again once an update
		// finds entries.
		lv_download.setAdapter(downloadAdapter);
		downloadAdapter.notifyDataSetChanged();
		lay_loading.setVisibility(View.GONE);
		if (all != null && all.size() <= 0) {
			lv_download.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		// Only message 100 whose first param is "action_update_all_data" reloads the list; any
		// other message just hides the loading view.
		if (what == 100) {
			if (params.length > 0) {
				if (params[0].equals("action_update_all_data")) {
					updateData();
					lv_download.setVisibility(all.size() > 0 ? View.VISIBLE
							: View.GONE);
				}
			}
		}
	}

	public void initData() {
		context = getActivity();
		downloadType = getArguments().getInt(DOWNLOAD_TYPE);
		System.out.println("DownloadGameFragment downloadType=== "
				+ downloadType);
		all = new ArrayList<DownloadInfo>();
		downloadAdapter = new DownloadAdminAdapter(context, all);
		updateData();
	}

	/**
	 * Refills the same list instance the adapter holds, so notifyDataSetChanged is enough for the
	 * adapter to show the new rows.
	 */
	private void updateData() {
		all.clear();
		all.addAll(DownloadHelper.getDownloadAllList(getActivity(),
				downloadType));
		downloadAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_downloaded_clear:
			// Cancels each entry's download through DownloadHelper, but does not refill the list.
			for (int i = 0; i < all.size(); i++) {
				DownloadHelper.cancleDownload(context, all.get(i)
						.getDownloadData());
			}
			downloadAdapter.notifyDataSetChanged();// 更新列表
			break;
		default:
			break;
		}
	}
}
