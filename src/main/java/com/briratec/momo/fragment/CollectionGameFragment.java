/*
 * Shows one paged list of collected games for the type passed to newInstance, fetched with
 * CommandHelper.getCollectionList and answered through onBoardCast. pageIndex and isRefresh carry
 * the state between a request and its reply. onResume, onRefresh and the error-screen click
 * restart at page 1, and onLoadMore moves to the next page. onBoardCast uses isRefresh to replace
 * or append rows, and takes a page back when a request fails. The root view is cached, and isFirst
 * limits view lookup and data setup to one run, with lookup first.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CollectionListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionGameFragment extends ITMOBaseFragment implements
        IResponse, XListView.IXListViewListener, View.OnClickListener {
    public static final String WIKI = "wiki";
    public static final String GAME = "game";
    public static final String RECOMMEND = "recommend";
    public static final String POST = "post";
    public static final String CLICK_REFRESH = "click_refresh";

    private View mRootView;
    private String type;
    private List<GameModel> gameList;
    private CollectionListAdapter collectionAdapter;
    private Context context;
    private AQuery aq;
    /**
     * Rows per request; a reply shorter than this is taken as the last page.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the page last requested.
     */
    private int pageIndex = 1;
    /**
     * True while the pending request should replace the list, false while it should append to it.
     */
    private boolean isRefresh = true;
    /**
     * Cleared after the first setup, so a recreated view, which reuses mRootView, keeps its list,
     * adapter and listeners.
     */
    private boolean isFirst = true;

    private LinearLayout lay_loading;
    private RelativeLayout rl_no_data;
    private TextView tv_netword_error_refresh;
    private RelativeLayout rl_netword_error;

    private XListView lv_collection_list;
    private static final String TYPE = "collection_type";

    /**
     * Stores the list type in the arguments under TYPE. doInitData reads it back, so the fragment
     * must be built here for getArguments to be non-null.
     */
    public static CollectionGameFragment newInstance(String type) {
        CollectionGameFragment f = new CollectionGameFragment();
        Bundle b = new Bundle();
        b.putString(TYPE, type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_collection_list,
                    null);
        }
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            p.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirst) {
            doInitFindView();
            doInitData();
            isFirst = false;
        }
    }

    @Override
    public void onBoardCast(int what, Object... param) {
        // Every reply first hides all three overlays and ends the pull and load indicators, so
        // whatever the outcome, nothing stays in its loading state.
        lay_loading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.GONE);
        lv_collection_list.getFooterView().setState(0);
        lv_collection_list.stopRefresh();
        lv_collection_list.stopLoadMore();

        if (what == 1) {// 请求成功
            // Only replies for the collection-list URL touch the rows; param[1] then holds the
            // page of GameModel items.
            if (param.length > 0
                    && param[0]
                    .equals(CommandHelper.URL_COLLECTION_LIST)) {

                if (isRefresh) {// 下拉刷新请求成功
                    List<GameModel> temp1List = (List<GameModel>) param[1];
                    gameList.clear();
                    gameList.addAll(temp1List);
                    collectionAdapter.notifyDataSetChanged();
                    // A short page ends paging: with pageSize 10, a reply of 7 rows turns
                    // load-more off.
                    if (temp1List.size() < pageSize) {
                        lv_collection_list.setPullLoadEnable(false);
                    }
                } else {// 上拉加载请求
                    List<GameModel> temp1List = (List<GameModel>) param[1];
                    // A param[2] of 0 takes the reset path below; null or any other value appends
                    // the new page.
                    if (param[2] != null && (Integer) param[2] == 0) {
                        // The failed load-more shows the cached page 1, so paging goes on from it.
                        pageIndex = 1;
                        gameList.clear();
                        gameList.addAll(temp1List);
                        collectionAdapter.notifyDataSetChanged();
                        Toast.makeText(
                                context,
                                getResources().getString(
                                        R.string.no_network_connection),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Appending keeps earlier pages: 10 rows shown plus a 10-row page 2 gives
                        // 20.
                        gameList.addAll(temp1List);
                        collectionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        if (what == 2) {// 请求成功，数据为空
            // An empty reply ends paging. The no-data view appears only when no rows are shown, so
            // an empty later page keeps what is listed.
            lv_collection_list.setPullLoadEnable(false);
            if (gameList.size() <= 0) {
                rl_no_data.setVisibility(View.VISIBLE);
            } else {
                rl_no_data.setVisibility(View.GONE);
            }
        }

        if (what == 3) {// 请求失败
            // A failed load-more steps the page back, for example from 3 to 2, so the next
            // load-more asks for page 3 again. Page 1 is never lowered.
            if (!isRefresh && pageIndex > 1) {
                pageIndex--;
            }
            // The full error screen replaces the list only when nothing is shown; with rows
            // present a toast is enough.
            if (gameList == null || gameList.size() == 0) {
                rl_netword_error.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(
                        context,
                        getResources().getString(
                                R.string.no_network_connection),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads from page 1 and replaces the list, so later pages are fetched again by load-more.
     * On first display, doInitData has already sent a page-1 request.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 刷新列表数据
        isRefresh = true;
        pageIndex = 1;
        // Load-more may have been switched off by a short or empty page, so it is turned back on
        // before reloading.
        lv_collection_list.setPullLoadEnable(true);
        CommandHelper.getCollectionList(aq, this, type, pageIndex, pageSize);
    }

    @Override
    public void doInitFindView() {
        // Must run before doInitData, which uses the list view and the retry text found here.
        lv_collection_list = (XListView) mRootView
                .findViewById(R.id.lv_collection_list);
        lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
        rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
        rl_netword_error = (RelativeLayout) mRootView
                .findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) mRootView
                .findViewById(R.id.tv_netword_error_refresh);
    }

    @Override
    public void doInitData() {
        context = getActivity();
        // Reads the type stored by newInstance; every later request sends it.
        type = getArguments().getString(TYPE);
        aq = new AQuery(context);
        gameList = new ArrayList<GameModel>();

        collectionAdapter = new CollectionListAdapter(context, gameList);
        // The first request goes out here with the initial pageIndex of 1 and isRefresh true.
        CommandHelper.getCollectionList(aq, this, type, pageIndex, pageSize);
        // Pull-down refresh is switched off here and load-more stays on. Both list events come
        // back to this fragment as the list listener.
        lv_collection_list.setPullRefreshEnable(false);
        lv_collection_list.setPullLoadEnable(true);
        lv_collection_list.setXListViewListener(this);
        lv_collection_list.setAdapter(collectionAdapter);

        tv_netword_error_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:// 点击刷新
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Restarts at page 1 from an empty list and shows the loading overlay, which
                    // onBoardCast hides on any reply. isRefresh keeps the value the last request
                    // left, so the reply may be appended, but onto the list cleared here.
                    pageIndex = 1;
                    gameList.clear();
                    lay_loading.setVisibility(View.VISIBLE);
                    CommandHelper.getCollectionList(aq, this, type, pageIndex,
                            pageSize);
                } else {
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.no_network_connection),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Checked before touching state. Without a network, pageIndex and isRefresh stay as they
        // were, and stopRefresh ends the indicator that no reply will close.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            isRefresh = true;
            pageIndex = 1;
            lv_collection_list.setPullLoadEnable(true);
            CommandHelper.getCollectionList(aq, this, type, pageIndex, pageSize);
        } else {
            Toast.makeText(
                    context,
                    getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_LONG).show();
            lv_collection_list.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            isRefresh = false;
            // The page is raised before the request and lowered again in onBoardCast if it fails.
            // Without a network it is not touched, and stopLoadMore closes the footer.
            pageIndex++;
            CommandHelper.getCollectionList(aq, this, type, pageIndex, pageSize);
        } else {
            Toast.makeText(
                    context,
                    getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_LONG).show();
            lv_collection_list.stopLoadMore();
        }
    }
}
