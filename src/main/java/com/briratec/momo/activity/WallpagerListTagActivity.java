/*
 * Shows wallpaper subjects matching the tag passed in through WALLPAPER_KEY, loading them three at
 * a time via CommandHelper.getSearchSubjects. Pull-to-refresh, load-more and the network-error
 * retry button all reuse that call, and onBoardCast receives every reply. pageIndex and isRefresh
 * are the shared state: each caller sets them before requesting, and onBoardCast reads isRefresh
 * to decide whether the reply replaces the list or extends it. Tapping an item in the carousel's
 * advert view opens a special-subject page for that advert.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.NewWallpaperAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按标签显示的壁纸列表
 */
public class WallpagerListTagActivity extends ITMOBaseActivity implements
		IResponse, View.OnClickListener, XListView.IXListViewListener,
		AdvertView.OnAdvertItemClickListener {
	private Context context;
	private List<WallpaperSpecialModel> newWallpaperList;
	private NewWallpaperAdapter newWallpaperAdapter;
	private XListView xlvWallpaper;
	private AQuery aq;
	/**
	 * Pages are 1-based and hold three subjects, so the second load-more asks for page 3, that is
	 * subjects 7 to 9.
	 */
	private int pageSize = 3;
	private int pageIndex = 1;
	private TextView tv_netword_error_refresh, tv_tag;
	private LinearLayout lay_loading, lay_back;
	private List<AdvertModel> advertList;
	private AdvertView advertview;
	private View mCarouselView;
	private RelativeLayout rl_netword_error;
	private LinearLayout title_ring_list_tag;
	/**
	 * True for the first load and after pull-to-refresh, false after load-more; read by
	 * onBoardCast.
	 */
	private boolean isRefresh = true;
	private String type;
	public static final String WALLPAPER_KEY = "wallpager_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_new);
		context = this;
		// The tag serves as both the title text and the search term, so it must be read before the
		// two init methods run.
		type = getIntent().getStringExtra(WALLPAPER_KEY);
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		aq = new AQuery(context);
		newWallpaperList = new ArrayList<WallpaperSpecialModel>();
		newWallpaperAdapter = new NewWallpaperAdapter(context,
				newWallpaperList);
		advertList = new ArrayList<AdvertModel>();

		// The carousel layout is inflated with no parent; advertview is looked up inside it, not
		// in the activity layout.
		mCarouselView = LayoutInflater.from(context).inflate(
				R.layout.item_carousel, null);

		title_ring_list_tag = (LinearLayout) findViewById(R.id.title_ring_list_tag);
		lay_back = (LinearLayout) title_ring_list_tag
				.findViewById(R.id.lay_back);
		tv_tag = (TextView) title_ring_list_tag.findViewById(R.id.tv_tag);
		tv_tag.setText(type);
		title_ring_list_tag.setVisibility(View.VISIBLE);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		xlvWallpaper = (XListView) findViewById(R.id.xlv_wallpaper_new);
		advertview = (AdvertView) mCarouselView.findViewById(R.id.advertview);

	}

	@Override
	public void doInitData() {

		xlvWallpaper.setPullRefreshEnable(true);
		xlvWallpaper.setPullLoadEnable(true);
		xlvWallpaper.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		advertview.setOnAdvertItemClickListener(this);
		xlvWallpaper.setAdapter(newWallpaperAdapter);
		// onClick(View, int) indexes advertList by the tapped position, so advert positions are
		// taken to match this list.
		advertview.setAdvertList(advertList);
		CommandHelper.getSearchSubjects(aq, this, type, "wallpaper", pageIndex,
				pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// Clearing the list first makes the reply fill it whether isRefresh still says
				// replace or append, since appending to an empty list gives the same result.
				pageIndex = 1;
				newWallpaperList.clear();
				newWallpaperAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getSearchSubjects(aq, this, type, "wallpaper",
						pageIndex, pageSize);
			} else {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view, int position) {
		AdvertModel model = advertList.get(position);
		Intent intent = new Intent(context, WallpaperSpecialActivity.class);
		intent.putExtra("wallpaper_model", model.getId());
		context.startActivity(intent);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply, whatever its code, first hides the loading and error panels and ends any
		// running refresh or load-more animation.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		xlvWallpaper.getFooterView().setState(0);
		xlvWallpaper.stopRefresh();
		xlvWallpaper.stopLoadMore();
		if (what == 1
				&& params.length > 0) {
			if (isRefresh) {
				List<WallpaperSpecialModel> temp= (List<WallpaperSpecialModel>) params[0];
				String key = (String) params[3];
				newWallpaperList.clear();
				newWallpaperList.addAll(temp);
				newWallpaperAdapter.notifyDataSetChanged();
				if (key != null) {
					// Logs one id_wallpaper_list event labelled with the key; skipped when the key
					// is null.
					StatService.onEvent(context, "id_wallpaper_list", key, 1);
				}
			} else {
				List<WallpaperSpecialModel> temp= (List<WallpaperSpecialModel>) params[0];
				newWallpaperList.addAll(temp);
				newWallpaperAdapter.notifyDataSetChanged();
			}
		}
		// Code 3 shows the network error panel with its retry button.
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = true;
			// Going back to page 1 with isRefresh set makes the reply replace the whole list.
			pageIndex = 1;
			CommandHelper.getSearchSubjects(aq, this, type, "wallpaper",
					pageIndex, pageSize);
		} else {
			Toast.makeText(context, getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			xlvWallpaper.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = false;
			// Advances the page before the request, and isRefresh false makes the reply append to
			// the list.
			pageIndex++;
			CommandHelper.getSearchSubjects(aq, this, type, "wallpaper",
						pageIndex, pageSize);
		} else {
			Toast.makeText(context, getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			xlvWallpaper.stopLoadMore();
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with StatService.onPause so the statistics library can time each visit to this
	    // page.
	    StatService.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
