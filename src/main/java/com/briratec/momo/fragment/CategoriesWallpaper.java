/*
 * Shows wallpaper subjects grouped by tag, with a grid of tags on top and a pull-to-refresh grid
 * of wallpapers below it. onCreate asks CommandHelper for the tag list. When that list arrives in
 * onBoardCast, the first tag is selected and page 1 of its subjects is requested. Every later
 * request also answers through onBoardCast: a tag tap, a pull down, a pull up and the error retry.
 * pageIndex, isRefresh and type are shared between these paths: a refresh sets pageIndex to 1 and
 * replaces wallpaperList, while a pull-up raises pageIndex and appends.
 */
package com.briratec.momo.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CategoriesAdapter;
import com.briratec.momo.adapter.CategoriesTagAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.hunk.MGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class CategoriesWallpaper extends Fragment implements IResponse,
		PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private RelativeLayout rl_no_data;
	private TextView tv_netword_error_refresh;

	// 是否点击后刷新和加载
	private boolean isRefresh = true;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	public static CategoriesWallpaper newInstance() {
		return new CategoriesWallpaper();
	}
	private GridView mTagGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapters wrap these same list objects. Later code therefore clears and refills the
		// lists in place and calls notifyDataSetChanged, rather than assigning new lists.
		aq = new AQuery(getActivity());
		wallpaperList = new ArrayList<WallpaperSpecialModel>();
		wallpaperAdapter = new CategoriesAdapter(getActivity(), wallpaperList);

		tagList = new ArrayList<String>();
		tagAdapter = new CategoriesTagAdapter(getActivity(), tagList, "");
		// The answer is told apart in onBoardCast by its first parameter being
		// CommandHelper.URL_KEYWORD_TAG_SHOW.
		CommandHelper.getTagShowList(aq, this, 8, 3, "tag_wallpaper");

	}

	private View mRootView, viewLoading, viewError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across view re-creation. It is removed from any old parent
		// before being returned, because a View can be attached to only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.wallpaper_categories, null);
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
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		mPullToRefreshScrollView.onPullDownRefreshComplete();
		viewLoading.setVisibility(View.GONE);
		viewError.setVisibility(View.GONE);
		if (what == 1) {
			if (params.length > 0) {
				// A tag answer has the marker string in params[0] and the tag list in params[1];
				// any other answer is read as a page of subjects in params[0].
				if (params[0].equals(CommandHelper.URL_KEYWORD_TAG_SHOW)) {
					if (((List<String>) params[1]).size() > 0) {
						llCategoriesTag.setVisibility(View.VISIBLE);
						List<String> temp = (List<String>) params[1];
						tagList.clear();
						tagList.addAll(temp);
						tagAdapter.notifyDataSetChanged();
						// The layout_loadings and layout_errors views are made visible for the
						// subject request that follows; the next onBoardCast call hides both
						// again.
						viewLoading.setVisibility(View.VISIBLE);
						viewError.setVisibility(View.VISIBLE);
						rl_no_data.setVisibility(View.GONE);
						// The first tag becomes both the selected item and the current type, so
						// pull-to-refresh and the error retry reload that tag.
						tagAdapter.setSelectItem(0);
						type = tagList.get(0);
						StatService.onEvent(getActivity(), "id_wallpaper_list", type, 1);
						CommandHelper.getSearchSubjects(aq, CategoriesWallpaper.this,
								tagList.get(0), "wallpaper", pageIndex, pageSize);
					} else {
						llCategoriesTag.setVisibility(View.GONE);
					}
				} else {
					// Only answers with a non-null fourth parameter change the list.
					if (params[3] != null) {
						// On a refresh, an empty page shows the no-data layout and leaves the old
						// items in place. On a pull-up, the page is appended as it is, even when
						// empty.
						if (isRefresh) {
							List<WallpaperSpecialModel> temp = (List<WallpaperSpecialModel>) params[0];
							if (temp.size() > 0) {
								rl_no_data.setVisibility(View.GONE);
								wallpaperList.clear();
								wallpaperList.addAll(temp);
								wallpaperAdapter.notifyDataSetChanged();
							} else {
								rl_no_data.setVisibility(View.VISIBLE);
							}
						} else {
							List<WallpaperSpecialModel> temp = (List<WallpaperSpecialModel>) params[0];
							wallpaperList.addAll(temp);
							wallpaperAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		if (what == 3) {
			// A failed pull-up undoes the increment made in onPullUpToRefresh. For example, a
			// failed request for page 3 sets pageIndex back to 2, so the next pull-up asks for
			// page 3 again. A failed refresh leaves it at 1.
			if (!isRefresh && pageIndex > 1) {
				pageIndex--;
			}
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each subject request asks for pageSize items of page pageIndex; pages start at 1.
	 */
	private int pageSize = 6;
	private int pageIndex = 1;
	private String type = "";
	private AQuery aq;
	private List<String> tagList;
	private CategoriesTagAdapter tagAdapter;

	@Override
	public void doInitFindView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) mRootView
				.findViewById(R.id.prsv_wallpaper_categories);
		mTagGridView = (GridView) mRootView.findViewById(R.id.gv_categories_tag);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		// The wallpaper grid lives inside the scroll view's content. That content is inflated and
		// added only when the scroll view is empty; when the kept root returns with the content
		// already in place, the grid is found through mRootView instead.
		scrollView = mPullToRefreshScrollView.getRefreshableView();
		if (scrollView.getChildCount() <= 0) {
			mContentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_wallpaper_content_categories, null);
			scrollView.addView(mContentView);
			wallpaper = (MGridView) mContentView.findViewById(R.id.fragment_wallpaper_content_gridview);
		} else {
			wallpaper = (MGridView) mRootView.findViewById(R.id.fragment_wallpaper_content_gridview);
		}
		llCategoriesTag = (LinearLayout) mRootView.findViewById(R.id.ll_categories_tag);
		viewLoading = mRootView.findViewById(R.id.layout_loadings);
		viewError = mRootView.findViewById(R.id.layout_errors);
	}

	@Override
	public void doInitData() {
		// Both pull directions are enabled, and this fragment receives them through
		// onPullDownToRefresh and onPullUpToRefresh.
		mPullToRefreshScrollView.setPullLoadEnabled(true);
		mPullToRefreshScrollView.setPullRefreshEnabled(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		wallpaper.setAdapter(wallpaperAdapter);
		mTagGridView.setAdapter(tagAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
		mTagGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// The retry starts over from page 1 of the current type as a refresh, clearing
			// wallpaperList before the request is sent.
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				pageIndex = 1;
				isRefresh = true;
				wallpaperList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getSearchSubjects(aq, this, type, "wallpaper",
						pageIndex, pageSize);
			} else {
				String msg = getString(R.string.no_network_connection);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

	private CategoriesAdapter wallpaperAdapter;
	private List<WallpaperSpecialModel> wallpaperList;

	private MGridView wallpaper;
	private ScrollView scrollView;
	private View mContentView;

	@Override// 下拉
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			// Pull down reloads page 1 of the current type; without a network it only ends the
			// pull.
			isRefresh = true;
			pageIndex = 1;
			CommandHelper.getSearchSubjects(aq, this, type, "wallpaper",
					pageIndex, pageSize);
		} else {
			mPullToRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = false;
			// pageIndex is raised before the request is built, so from page 1 the call asks for
			// page 2. Without a network, pageIndex is left unchanged.
			CommandHelper.getSearchSubjects(aq, this, type, "wallpaper",
					++pageIndex, pageSize);
		} else {
			String msg = getString(R.string.no_network_connection);
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onPullUpRefreshComplete();
		}
	}

	private LinearLayout llCategoriesTag;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tag tap loads that tag from page 1 as a refresh. The tag text is read from the tapped
		// item's own view, and notifyDataSetInvalidated redraws the tag grid so the new selection
		// shows.
		pageIndex = 1;
		isRefresh = true;
		viewLoading.setVisibility(View.VISIBLE);
		viewError.setVisibility(View.VISIBLE);
		rl_no_data.setVisibility(View.GONE);
		TextView tvTag = (TextView) view.findViewById(R.id.tv_item_categories_tag);
		tagAdapter.setSelectItem(position);
		type = tvTag.getText().toString();
		tagAdapter.notifyDataSetInvalidated();
		CommandHelper.getSearchSubjects(aq, this, tvTag.getText()
				.toString(), "wallpaper", pageIndex, pageSize);
	}

}
