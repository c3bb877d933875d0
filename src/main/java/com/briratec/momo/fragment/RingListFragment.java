/*
 * Shows one category of ring albums in an XListView with pull-down refresh and pull-up paging of
 * 15 per page. The category key comes from the arguments set by newInstance and is sent with every
 * CommandHelper.getRingList request, and onBoardCast handles each reply. initData runs in onCreate
 * to create the shared list, adapter and first request; onActivityCreated finds the views and
 * wires listeners. isRefresh and pageIndex together decide whether a reply replaces or appends the
 * list and how a failed page load is undone.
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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RingListFragment extends Fragment implements
IResponse , XListView.IXListViewListener, View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the category and initData reads it back.
     */
    private static final String RING_TYPE = "ring_type";

    /**
     * Category keys sent with each request; onBoardCast maps each one to the label used for the
     * statistics event, and FASHION uses its label text as its key.
     */
    public static final String HOT = "hot";
    public static final String NEW = "new";
    public static final String CARTOON = "cartoon";
    public static final String SOYO = "soyo";
    public static final String CLIENT = "client";
    public static final String FASHION = "流行";

    private Context context;
    private View mRootView;
    private XListView lv_ring;
    private List<RingAlbumModel> ringList;
    private RingListAdapter ringAdapter;
    private int pageSize=15;
    private int pageIndex=1;
    private String ringType;
    private AQuery aq;
    private String typeName;
    private boolean isRefresh=true;
    private RelativeLayout rl_netword_error;
    private TextView tv_netword_error_refresh;
    private LinearLayout lay_loading;

    /**
     * Build instances through this factory: initData calls getArguments().getString, which needs
     * the bundle set here.
     */
    public static RingListFragment newInstance(String ringType) {
        RingListFragment fragment = new RingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RING_TYPE, ringType);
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
        // Inflating once keeps the list and its state when the view is recreated; removing the
        // root from its old parent lets it be attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring_list, null);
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
        lv_ring=(XListView) mRootView.findViewById(R.id.lv_ring);
        lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);

        rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
    }

    @Override
    public void doInitData() {
        lv_ring.setPullRefreshEnable(true);
        // Both directions start enabled; after a code-2 reply load-more stays off until doInitData
        // runs again.
        lv_ring.setPullLoadEnable(true);
        lv_ring.setXListViewListener(this);
        lv_ring.setAdapter(ringAdapter);
        /*
         * 网络错误布局点击事件监听器
         */
        tv_netword_error_refresh.setOnClickListener(this);
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Every reply hides the loading and error layouts, resets the footer state to 0 and stops
        // the refresh header before the result code is examined.
        if(lay_loading!=null){
            lay_loading.setVisibility(View.GONE);
        }
        rl_netword_error.setVisibility(View.GONE);
        lv_ring.getFooterView().setState(0);
        lv_ring.stopRefresh();//停止更新
        if (what == 1
                && params.length>0
                ) {
            if(isRefresh){
                /*
                 * 下拉刷新，先清空之前的集合内容，然后数据重新加载
                 */
                List<RingAlbumModel> temp = (List<RingAlbumModel>)params[0];//添加新数据
                ringList.clear();
                ringList.addAll(temp);
                ringAdapter.notifyDataSetChanged();//刷新数据
                // The label is chosen only on a refresh reply; an unknown category keeps typeName
                // at its previous value, null at first, and no event is sent while it is null.
                if (ringType.equals(HOT)) {
                    typeName = "推荐";
                }else if (ringType.equals(NEW)) {
                    typeName = "排行";
                }else if (ringType.equals(CARTOON)) {
                    typeName = "动漫";
                }else if (ringType.equals(SOYO)) {
                    typeName = "游戏";
                }else if (ringType.equals(CLIENT)) {
                    typeName = "影视";
                }else if (ringType.equals(FASHION)) {
                    typeName = "流行";
                }
                //百度统计
                if (typeName != null) {
                    StatService.onEvent(context, "id_ring_list", typeName, 1);
                }
            } else{
                /*
                 * 上拉加载，将新的数据添加到集合里面
                 */
                List<RingAlbumModel> temp = (List<RingAlbumModel>)params[0];//添加新数据
                // A flag of 0 replaces the list with the cached first page, sets pageIndex back to
                // 1 and warns about the network. A null or any other value appends the page.
                if(params[4] != null && 0 == (Integer)params[4]){//如果为0，则证明这不是缓存中数据，即可能是网络出问题了
                    pageIndex = 1;
                    ringList.clear();
                    ringList.addAll(temp);
                    ringAdapter.notifyDataSetChanged();
                    Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                } else {
                    ringList.addAll(temp);
                    ringAdapter.notifyDataSetChanged();
                }
            }
        }

        // Code 2 only switches off pull-up loading; the list is left as it is.
        if (what == 2) {
            lv_ring.setPullLoadEnable(false);//不可上拉加载触发
        }
        
        if (what == 3) {
            /*
             * 网络错误，显示错误提示
             */
            if (!isRefresh && pageIndex > 1) {
                pageIndex--;
            }
            if (ringList != null && ringList.size() != 0) {
                Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
            } else {
                rl_netword_error.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        if(NetWorkUtil.isNetworkAvailable(getActivity())){
            isRefresh=true;
            pageIndex=1;
            CommandHelper.getRingList(aq, this, ringType, pageIndex,pageSize);
        }else{
            String msg = getString(R.string.no_network_connection);
            Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
            lv_ring.stopRefresh();
        }

    }

    @Override
    public void onLoadMore() {
        //上拉加载
        if(NetWorkUtil.isNetworkAvailable(getActivity())){
            isRefresh=false;
            // The increment happens before the request, so from page 1 this asks for page 2; a
            // code-3 reply takes it back.
            CommandHelper.getRingList(aq, this, ringType, ++pageIndex,pageSize);
        }else{
            String msg = getString(R.string.no_network_connection);
            Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
            // No request is sent, so the footer is stopped here rather than in onBoardCast.
            lv_ring.stopLoadMore();
        }
    }

    public void initData() {
        context = getActivity();

        ringType=getArguments().getString(RING_TYPE);
        aq = new AQuery(context);
        ringList = new ArrayList<RingAlbumModel>();
        ringAdapter = new RingListAdapter(context,ringList);

        CommandHelper.getRingList(aq, this, ringType, pageIndex,pageSize);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_netword_error_refresh:
            /*
             * 网络错误，点击刷新
             */
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                // Retry empties the list and reloads page 1, leaving isRefresh as it was; since
                // the list is already empty, appending or replacing gives the same rows.
                pageIndex = 1;
                ringList.clear();
                ringAdapter.notifyDataSetChanged();
                lay_loading.setVisibility(View.VISIBLE);//显示加载布局
                rl_netword_error.setVisibility(View.GONE);//隐藏加载错误布局
                CommandHelper.getRingList(aq, this, ringType, pageIndex,pageSize);
            } else {
                String msg = getString(R.string.no_network_connection);
                Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Calls the adapter's chanagePlayState on each resume and then redraws the rows from the
        // shared list.
        ringAdapter.chanagePlayState();
        ringAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
}
