/*
 * Shows ring albums in a pull-to-refresh grid under an advert banner, fetching pages of six
 * through CommandHelper.getRingHotList and handling every reply in onBoardCast. initData runs in
 * onCreate and builds the album list, the adapter and the first request before any view exists.
 * onActivityCreated then finds the views and wires the listeners, and a first-page refresh reply
 * runs that setup again after refilling the advert list. RingAlbumList and advertList are filled
 * in place, so the adapter and banner work on the same instances. isRefresh decides whether a
 * reply replaces or appends albums, and the change buttons re-request with a last argument of 1
 * while spinning their icons.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.adapter.RingHotAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.model.WallpaperShowModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.hunk.MGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：热门精彩歌单界面
 */
public class RingHotNewFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView>, IResponse , View.OnClickListener{

    /**
     * Inflated once and reused; onCreateView detaches it from any previous parent before returning
     * it again.
     */
    private View mRootView;
    private MGridView wallpaper;
    private List<RingAlbumModel> RingAlbumList;
    private List<WallpaperShowModel> showList;
    private RingHotAdapter wallpaperAdapter;
    /**
     * pageSize stays at six; pageIndex starts at 1 and is overwritten by params[1] on each
     * successful reply.
     */
    private int pageSize=6;
    private int pageIndex=1;
    private AQuery aq;
    private Context context;
    private View view;
    private PullToRefreshScrollView pullToRefreshScrollView;
	@SuppressWarnings("unused")
	private ViewPager viewPager;
	@SuppressWarnings("unused")
	private LinearLayout dots_layout;
	private List<ImageView> dots=new ArrayList<ImageView>();
    private ScrollView scrollView;
    private View content;
    private LinearLayout lay_loading;
    
    private RelativeLayout rl_netword_error;
    private TextView tv_netword_error_refresh;
    /**
     * Handed to AdvertView through setAdvertList; onBoardCast clears and refills this same
     * instance on a first-page refresh, then passes it again through doInitFindView.
     */
    private List<AdvertModel>advertList=new ArrayList<AdvertModel>();
    private LinearLayout ll_main_title_back;
	private RelativeLayout rl_main_title_search;
	private TextView tv_main_title_content;
    private AdvertView advertview;
    
    private LinearLayout llChange;
    private LinearLayout llChanges;
    private ImageView ivChange;
    private ImageView ivChanges;
    private Animation mAnimation;
    /**
     * True when the next reply should replace the albums (first load, pull-down, error retry) and
     * false after a pull-up so the reply is appended; the change buttons leave it unchanged.
     */
    private boolean isRefresh = true;
    
    public static Fragment newInstance(String type) {
    	RingHotNewFragment f = new RingHotNewFragment();
        return f;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only once keeps the view tree, including content added to the scroll view,
		// when the fragment's view is recreated; removing it from its old parent lets it be
		// attached again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_wallpaper, null);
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
    public void onDestroy() {
        super.onDestroy();
        
    }
    
	@Override
	public void doInitFindView() {
    	// One animation instance drives both change icons in getChange and is cleared from both in
    	// onBoardCast.
    	mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ringtone_play);
        pullToRefreshScrollView=(PullToRefreshScrollView) mRootView.findViewById(R.id.fragment_wallpaper_scrollview);
        
        lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
        rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
        
        scrollView= pullToRefreshScrollView.getRefreshableView();
        // The content layout is added only while the scroll view is empty; when onBoardCast calls
        // this method again, or the reused root comes back, the else branch looks the grid and
        // banner up inside mRootView instead of inflating a second copy.
        if(scrollView.getChildCount()<=0){
            content = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wallpaper_content2, null);
            		content.setBackgroundColor(getResources().getColor(R.color.main_content_backgroup_color));
            scrollView.addView(content);
        
	        wallpaper=(MGridView) content.findViewById(R.id.fragment_wallpaper_content_gridview);//查找控件内容
	        wallpaper.setBackgroundColor(getResources().getColor(R.color.main_content_backgroup_color));
	        llChange=(LinearLayout) content.findViewById(R.id.rl_ring_hot_tag).findViewById(R.id.ll_ring_hot_change);
	        llChanges=(LinearLayout) content.findViewById(R.id.rl_ring_hot_tags).findViewById(R.id.ll_ring_hot_changes);
	        
	        llChange.setOnClickListener(this);
	        llChanges.setOnClickListener(this);
	        
	        ivChange=(ImageView) content.findViewById(R.id.rl_ring_hot_tag).findViewById(R.id.iv_ring_hot_change);
	        ivChanges=(ImageView) content.findViewById(R.id.rl_ring_hot_tags).findViewById(R.id.iv_ring_hot_changes);
	        
	        advertview=(AdvertView) content.findViewById(R.id.advertview);
	        advertview.setAdvertList(advertList);
	        advertview.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {
				
				@Override
				public void onClick(View v, int position) {
					// Reads advertList at click time, so the id comes from whatever adverts the
					// last first-page reply stored.
					Intent intent = new Intent(context, RingListActivity.class);
					intent.putExtra("ring_info", advertList.get(position).getId());
					context.startActivity(intent);
					
				}
			});
	        
        }else {
        	wallpaper=(MGridView) mRootView.findViewById(R.id.fragment_wallpaper_content_gridview);//查找控件内容
	        wallpaper.setBackgroundColor(getResources().getColor(R.color.main_content_backgroup_color));
	        
	        advertview=(AdvertView) mRootView.findViewById(R.id.advertview);
			advertview.setAdvertList(advertList);
	        advertview.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {
				
				@Override
				public void onClick(View v, int position) {
					Intent intent = new Intent(context, RingListActivity.class);
					intent.putExtra("ring_info", advertList.get(position).getId());
					context.startActivity(intent);
					
				}
			});
		}
        
        // These views belong to the hosting activity's title bar, so they are found through
        // getActivity() rather than mRootView; the search box is shown and the back button and
        // title text are hidden.
        ll_main_title_back=(LinearLayout) getActivity().findViewById(R.id.ll_main_title_back);
        rl_main_title_search=(RelativeLayout) getActivity().findViewById(R.id.rl_main_title_search);
        tv_main_title_content=(TextView) getActivity().findViewById(R.id.tv_main_title_content);
        tv_main_title_content.setVisibility(View.GONE);
        ll_main_title_back.setVisibility(View.GONE);
        rl_main_title_search.setVisibility(View.VISIBLE);
	}

	/**
	 * 作用：数据初始化
	 */
	@Override
	public void doInitData() {
		// Only pull-down refresh is enabled here; pull-up loading is switched off.
		pullToRefreshScrollView.setPullLoadEnabled(false);
		pullToRefreshScrollView.setPullRefreshEnabled(true);
		pullToRefreshScrollView.setOnRefreshListener(this);
		/*
		 * 为列表添加单击事件监听器，页面跳转到下一个界面
		 * 
		 */
		wallpaper.setOnItemClickListener(this);
		/*
		 * 为列表添加适配器wallpaperAdapter
		 * 
		 */
		wallpaper.setAdapter(wallpaperAdapter);
		/*
		 * 为网络错误布局控件添加单击事件监听器
		 * 
		 */
		tv_netword_error_refresh.setOnClickListener(this);
		
		
	}
	
	/**
	 * 作用：请求数据之后的回调函数
	 */
	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply first hides the loading and error layouts and ends both pull animations,
		// whatever its result code.
		lay_loading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);
        pullToRefreshScrollView.onPullUpRefreshComplete();
        pullToRefreshScrollView.onPullDownRefreshComplete();
		if (what == 1
				&& params.length>0) {
			/*
			 * 当返回的是成功标志的话
			 * 
			 */
			pageIndex=(Integer) params[1];
			// Only a reply handled as a refresh stops the change icons, so icons started by
			// getChange keep spinning until such a reply arrives.
			if (isRefresh) {
				ivChange.clearAnimation();
				ivChanges.clearAnimation();
				// 下拉刷新数据，之前数据集合中的内容清空
				List<RingAlbumModel> temp = (List<RingAlbumModel>) params[0];// 添加新数据
				RingAlbumList.clear();
				RingAlbumList.addAll(temp);
				wallpaperAdapter.notifyDataSetChanged();// 刷新数据
				/*
				 * 百度统计
				 */
				StatService.onEvent(context, "id_ring_list", "热门", 1);
				
				// Only a first-page refresh replaces the adverts; doInitFindView and doInitData
				// then run again, which finds the existing content through the else branch, passes
				// the refilled list to the banner and re-wires the grid's listener and adapter.
				if(1==pageIndex){
					List<AdvertModel> list=(List<AdvertModel>) params[3];
					advertList.clear();
					advertList.addAll(list);
					doInitFindView();
					doInitData();
				}
				
			} else {
				// 上拉加载更多数据
				List<RingAlbumModel> temp = (List<RingAlbumModel>) params[0];//获取数据
				// A flag of 0 replaces the albums with this reply and shows the no-network toast;
				// a null or other flag appends. For example, with six albums shown, a six-album
				// reply flagged 1 leaves twelve.
				if(params[4] != null && 0 == (Integer)params[4]){//如果为0，则证明这不是缓存中数据，即可能是网络出问题了
					RingAlbumList.clear();
					RingAlbumList.addAll(temp);
					wallpaperAdapter.notifyDataSetChanged();
					Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
				} else {
					RingAlbumList.addAll(temp);
					wallpaperAdapter.notifyDataSetChanged();
				}
			}
		}

		// Code 3 is a failed request: a toast if albums are already shown, otherwise the full-page
		// error layout with its retry button.
		if (what == 3) {
			/*
			 * 当返回的是失败标志3的时候，则显示没有网络的布局提示
			 * 
			 */
			if (RingAlbumList != null && RingAlbumList.size() != 0) {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			} else {
				rl_netword_error.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 作用：下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		if(NetWorkUtil.isNetworkAvailable(getActivity())) {
			// Resetting to page 1 with isRefresh true makes the reply replace the list and, when
			// it reports page 1, reload the adverts.
			isRefresh = true;
			pageIndex = 1;
			CommandHelper.getRingHotList(aq, this, pageIndex, pageSize,0);
			
		} else {
			// No request is sent without network, so onBoardCast will not end the pull animation
			// and it is ended here.
			pullToRefreshScrollView.onPullDownRefreshComplete();
			String msg = getString(R.string.no_network_connection);
			Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();//显示没有网络提示
		}
		
	}

	/**
	 * 作用：上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉加载
		if(NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = false;
			// pageIndex is incremented before the call, so from page 1 this asks for page 2; the
			// reply then sets pageIndex from params[1].
			CommandHelper.getRingHotList(aq, this, ++pageIndex, pageSize,0);
		} else {
			String msg = getString(R.string.no_network_connection);
			Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
			pullToRefreshScrollView.onPullUpRefreshComplete();
		}
	}

	/**
	 * 作用：列表ITEM单击事件监听器，实现页面跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes RingAlbumList directly, which lines up with the grid because the
		// adapter was built on that same list.
		Intent intent = new Intent(context, RingListActivity.class);
		intent.putExtra("ring_info", RingAlbumList.get(position).getId());
		context.startActivity(intent);
	}
	

	/**
	 * 作用：数据初始化
	 */
	public void initData() {
		// Runs from onCreate, so getActivity() supplies the context and the first page is
		// requested before any view exists; onBoardCast, which handles the reply, works on views
		// set up in doInitFindView.
		context = getActivity();

		aq = new AQuery(context);
		RingAlbumList = new ArrayList<RingAlbumModel>();
		// The adapter receives RingAlbumList itself, which onBoardCast clears and refills in place
		// before notifyDataSetChanged.
		wallpaperAdapter = new RingHotAdapter(context, RingAlbumList);//创建适配器

		CommandHelper.getRingHotList(aq, this, pageIndex, pageSize,0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ring_hot_change:
			OnClickChanges();
			break;
		case R.id.ll_ring_hot_changes:
			OnClickChanges();
			break;
		case R.id.tv_netword_error_refresh:
			/*
			 * 网络错误负责显示的布局单击事件监听器
			 * 
			 */
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				// Retry empties the albums, resets to a replacing first-page load and shows the
				// loading layout, which onBoardCast hides when the reply comes back.
				pageIndex = 1;
				isRefresh = true;
				RingAlbumList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getRingHotList(aq, this, pageIndex, pageSize,0);
			} else {
				String msg = getString(R.string.no_network_connection);
				Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Both change buttons land here; without network the icons are not started and no request is
	 * sent.
	 */
	public void OnClickChanges(){
		if(NetWorkUtil.isNetworkAvailable(getActivity())) {
			getChange();
		} else {
			String msg = getString(R.string.no_network_connection);
			Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
		}
	}
	
	public void getChange(){
		ivChange.startAnimation(mAnimation);
		ivChanges.startAnimation(mAnimation);
		// Asks again for the current pageIndex with a last argument of 1 instead of 0; the reply
		// is handled by the isRefresh value left by the previous request.
		CommandHelper.getRingHotList(aq, this, pageIndex, pageSize,1);
	}
}
