/*
 * Shows the newest wallpaper albums as a paged list, three per page, with pull-to-refresh and
 * load-more. Requests go through CommandHelper.getWallpaperNewList, and results come back through
 * onBoardCast. There, what 1 carries the page list, and isRefresh decides whether it replaces or
 * extends the adapter's backing list. Clicking an advert opens the album activity for that
 * advert's id.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.activity.WallpaperSpecialActivity;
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

//最近更新
public class NewWallpaper extends Fragment implements IResponse,XListView.IXListViewListener,View.OnClickListener,AdvertView.OnAdvertItemClickListener
{
	private View mRootView;
	private View mCarouselView;
	private NewWallpaperAdapter newWallpaperAdapter;
	private AQuery aq;

    private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	// 请求每页条数
	private int pageSize = 3;
	private List<WallpaperSpecialModel> newWallpaperList;
	private XListView xlvWallpaper;
	private AdvertView advertview;
	private List<AdvertModel> advertList;
	private int pageIndex = 1;
	private boolean isRefresh = true;
    
    public static NewWallpaper newInstance() {
    	NewWallpaper newFragment = new NewWallpaper();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The first request is sent in onCreate, before any views exist, so the answer is handled
    	// later in onBoardCast against the views found in doInitFindView.
    	aq = new AQuery(getActivity());
        super.onCreate(savedInstanceState);
        newWallpaperList = new ArrayList<WallpaperSpecialModel>();
        // The adapter keeps this list instance; all later updates change it in place and then
        // notify the adapter.
        newWallpaperAdapter = new NewWallpaperAdapter(getActivity(),newWallpaperList);
        advertList = new ArrayList<AdvertModel>();
        CommandHelper.getWallpaperNewList(aq, this, pageIndex, pageSize, "最新");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) 
        {
            mRootView = inflater.inflate(R.layout.wallpaper_new, null);
        }

        // The cached root view must be detached from a previous parent before it is returned
        // again.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) 
        {
            p.removeView(mRootView);
            
        }
        // The carousel layout is inflated anew on every onCreateView, so advertview is re-found
        // from the newest copy in doInitFindView.
        mCarouselView = inflater.inflate(R.layout.item_carousel, null);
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
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		xlvWallpaper = (XListView) mRootView.findViewById(R.id.xlv_wallpaper_new);
		advertview = (AdvertView) mCarouselView.findViewById(R.id.advertview);
	}

	@Override
	public void doInitData() {
		xlvWallpaper.setPullRefreshEnable(true);
		xlvWallpaper.setPullLoadEnable(true);
		xlvWallpaper.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		advertview.setOnAdvertItemClickListener(this);
		xlvWallpaper.setAdapter(newWallpaperAdapter);
		advertview.setAdvertList(advertList);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every callback first clears the loading and error views and stops both spinners. This
		// way a failure (what 3) still leaves the list usable, and it then shows the error page.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		xlvWallpaper.getFooterView().setState(0);
		xlvWallpaper.stopRefresh();
		xlvWallpaper.stopLoadMore();
		// Only what 1 with at least one parameter carries data; params[0] is the page list.
		if(what ==1 && params.length>0)
		{
			 if(isRefresh)
			 {
				// 下拉刷新
				@SuppressWarnings("unchecked")
				List<WallpaperSpecialModel> temp = (List<WallpaperSpecialModel>) params[0];
				newWallpaperList.clear();
				newWallpaperList.addAll(temp);
				newWallpaperAdapter.notifyDataSetChanged();
			 }else
			 {
				// 加载更多
				 @SuppressWarnings("unchecked")
				List<WallpaperSpecialModel> temp = (List<WallpaperSpecialModel>) params[0];
				 newWallpaperList.addAll(temp);
				 newWallpaperAdapter.notifyDataSetChanged();
			 }
		}
		
		// what 3 shows the error page with its retry button.
		if(what == 3)
		{
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 下拉刷新的时候回调
	 */
	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = true;
			// A refresh restarts at page one; the result replaces the list because isRefresh is
			// true.
			pageIndex = 1;
			CommandHelper.getWallpaperNewList(aq, this, pageIndex, pageSize, "最新");
		} else {
			Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			xlvWallpaper.stopRefresh();
		}
	}
	
	/**
	 * 上拉加载更多的时候回调（加载下一页）
	 */
	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = false;
			// pageIndex advances before the request; the result is appended because isRefresh is
			// false.
			pageIndex++;
			CommandHelper.getWallpaperNewList(aq, this, pageIndex, pageSize, "最新");
		} else {
			Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			xlvWallpaper.stopLoadMore();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_netword_error_refresh:// 点击重新加载
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				pageIndex = 1;
				// The list is emptied before the reload. Whichever branch onBoardCast takes
				// (isRefresh may still be false from a load-more), only page one ends up shown.
				newWallpaperList.clear();;
				newWallpaperAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getWallpaperNewList(aq, this, pageIndex, pageSize,	"最新");
			} else {
				Toast.makeText(getActivity(),getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view, int position) {
		// position indexes advertList directly, so it must match the order given to
		// advertview.setAdvertList.
		AdvertModel advertModel = advertList.get(position);
		// 要去的目标Activit类
		Intent intent = new Intent(getActivity(),WallpaperSpecialActivity.class);
		intent.putExtra("wallpaper_model", advertModel.getId());//动态传递各个专辑id
		getActivity().startActivity(intent);
	}
}
