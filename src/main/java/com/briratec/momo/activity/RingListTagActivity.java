/*
 * Lists ringtone albums that match the tag passed in KEY_RING_TAG, asking
 * CommandHelper.getSearchSubjects for pages of ten. Each reply lands in onBoardCast: what 1
 * appends the page to the list shared with RingListAdapter, 2 turns off load-more and 3 shows the
 * retry panel. Pulling up to load more increments pageIndex and requests the next page, while
 * retry empties the list and starts again from page 1.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：标签列表页
 */
public class RingListTagActivity extends ITMOBaseActivity implements IResponse,
		View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout lay_back;//返回键

	private AQuery aq;
	private String tag;
	private boolean isRefresh;
	private TextView tv_tag;
	private ImageView img_download;
	private LinearLayout ll_download;
	private XListView xListView;// 铃声列表 list
	private RingListAdapter ringAdapter;
	private List<RingAlbumModel> ringList;
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Fixed search type sent with every request.
	 */
	private String searchType = "ringtone";
	private RelativeLayout rl_no_data;
	// 网路加载失败
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	// 加载中
	private LinearLayout lay_loading;
	public static final String KEY_RING_TAG = "key_ring_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_list_tag);
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		// 返回
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		// 标签
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		// 下载管理
		img_download = (ImageView) findViewById(R.id.img_download);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

		rl_no_data.setVisibility(View.GONE);
		
		lay_back.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		// 加载中
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		// 网络加载失败
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_netword_error_refresh.setOnClickListener(this);
		// 铃声列表
		xListView = (XListView) findViewById(R.id.activity_ring_list_tag_xListView);
		// Only pull-up loading is on; onRefresh is empty.
		xListView.setPullLoadEnable(true);// 开启上拉
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(RingListTagActivity.this);

	}

	@Override
	public void doInitData() {
		tag = getIntent().getStringExtra(KEY_RING_TAG);
		tv_tag.setText(tag);
		ringList = new ArrayList<RingAlbumModel>();
		ringAdapter = new RingListAdapter(RingListTagActivity.this, ringList);
		xListView.setAdapter(ringAdapter);
		aq = new AQuery(RingListTagActivity.this);
		// Requests the first page; the reply arrives in onBoardCast.
		CommandHelper.getSearchSubjects(aq, RingListTagActivity.this, tag,
				searchType, pageIndex, pageSize);

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		if (lay_loading != null) {
			lay_loading.setVisibility(View.GONE);
		}

		rl_netword_error.setVisibility(View.GONE);
		// The footer is set back to state 0 on every reply, whatever its outcome.
		xListView.getFooterView().setState(0);
		/* 搜索成功 */
		if (what == 1) {
			if (params.length > 0) {
				// params[0] holds the page of albums and params[3] the label for the statistics
				// event, so a success callback must carry at least four params.
				List<RingAlbumModel> temp = (List<RingAlbumModel>) params[0];
				String key = (String) params[3];
				ringList.addAll(temp);
				ringAdapter.chanagePlayState();
				ringAdapter.notifyDataSetChanged();
				// The no-data panel appears only when the combined list is still empty after the
				// append.
				if (ringList.size() <= 0) {
					rl_no_data.setVisibility(View.VISIBLE);
				}
				if (isRefresh) {
					StatService.onEvent(RingListTagActivity.this, "id_ring_list", key, 1);
					isRefresh = false;
				}
			}
		}
		// 没有数据了
		if (what == 2) {
			// what 2 means no further pages, so pull-up loading is switched off.
			xListView.setPullLoadEnable(false);
		}
		// 网络请求失败
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.lay_back:
			finish();
			break;
		// 下载管理
		case R.id.ll_download:
			Intent intent = new Intent(RingListTagActivity.this,
					DownloadAdminActivity.class);
			startActivity(intent);
			break;
		// 网络重试
		case R.id.tv_netword_error_refresh:
			// The list is cleared along with the page reset, so the rows of page 1 are not added
			// twice.
			pageIndex = 1;
			ringList.clear();
			ringAdapter.notifyDataSetChanged();
			CommandHelper.getSearchSubjects(aq, RingListTagActivity.this, tag,
					searchType, pageIndex, pageSize);
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; e.g. the first pull asks for page 2.
		pageIndex++;
		CommandHelper.getSearchSubjects(aq, RingListTagActivity.this, tag,
				searchType, pageIndex, pageSize);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared player once this screen is no longer visible.
		ITMOMediaPlayer.getInstance().stop();
	}

}
