/*
 * Shows a paged ranking of ring albums with two tabs, weekly and history. Pages are requested
 * through CommandHelper.getRingList and come back asynchronously to onBoardCast. The fields type,
 * pageIndex, pageSize and isRefresh are shared request state. Each caller (onCreate, the tab and
 * retry clicks, pull-to-refresh and load-more) sets them before sending a request, and onBoardCast
 * reads isRefresh to decide whether the returned page replaces or extends ringList. The first
 * request is sent from onCreate, so its reply needs the views found in doInitFindView. The adapter
 * wraps ringList itself, so changing the list and calling notifyDataSetChanged updates the
 * XListView.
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
import com.briratec.momo.adapter.RankingAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RingRankingFragment extends Fragment implements IResponse,
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Ranking type strings are sent to getRingList as the type argument. The same strings are
     * compared with the key returned in onBoardCast to label statistics events.
     */
    private static final String KEY_WEEKLY = "weekly";
    private static final String KEY_HISTORY = "history";

    private View mRootView;
    private View viewLoading;
    private Context context;
    private XListView xlvRanking;
    private RankingAdapter rankingAdapter;
    private List<RingAlbumModel> ringList;
    private AQuery aq;
    private TextView tvThisWeek, tvHistory;
    private LinearLayout llRanking;
    private LinearLayout lay_loading;
    private RelativeLayout rl_netword_error;
    private LinearLayout llLoading;
    private View viewError;
    private TextView tv_netword_error_refresh;
    /**
     * The current ranking type starts on the weekly list and is changed only by the tab and retry
     * clicks.
     */
    private String type = KEY_WEEKLY;
    private int pageSize = 10;
    /**
     * One-based number of the last page requested. onLoadMore pre-increments it, and a failed
     * load-more (code 3) steps it back.
     */
    private int pageIndex = 1;
    /**
     * True while the pending request should replace the list (first load, tab switch, retry,
     * pull-to-refresh). False for load-more appends.
     */
    private boolean isRefresh = true;
    private RelativeLayout rlError;

    /**
     * Creates the fragment without an arguments bundle, so the list it shows starts from the field
     * default for type.
     */
    public static RingRankingFragment newInstance(String type) {
        RingRankingFragment fragment = new RingRankingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity context is captured once and used for AQuery, the adapter, toasts and
        // statistics.
        context = getActivity();
        aq = new AQuery(context);
        // The list and adapter are built before any view exists so the first reply has somewhere
        // to go. The adapter holds this same list instance.
        ringList = new ArrayList<RingAlbumModel>();
        rankingAdapter = new RankingAdapter(context, ringList);
        // Sends the first request, for page 1 of the weekly list, as soon as the fragment is
        // created.
        CommandHelper.getRingList(aq, this, type, pageIndex, pageSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once per fragment instance and handed back again on later
        // calls. It must be detached from any old parent before it is returned.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring_ranking, null);
        }
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            // 已被添加到父布局，先移除再返回复用的根视图
            p.removeView(mRootView);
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
        xlvRanking = (XListView) mRootView.findViewById(R.id.xlv_ranking);
        lay_loading = (LinearLayout) mRootView
                .findViewById(R.id.lay_loading);
        rl_netword_error = (RelativeLayout) mRootView
                .findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) mRootView
                .findViewById(R.id.tv_netword_error_refresh);
        llRanking = (LinearLayout) mRootView.findViewById(R.id.ll_ranking);
        tvThisWeek = (TextView) mRootView.findViewById(R.id.tv_ranking_this_week);
        tvHistory = (TextView) mRootView.findViewById(R.id.tv_ranking_history);
        viewLoading = (View) mRootView.findViewById(R.id.layout_loading);
        // The loading overlay starts hidden. Tab clicks show it and every reply hides it.
        viewLoading.setVisibility(View.GONE);
    }

    @Override
    public void doInitData() {
        // Both pull directions are on. onRefresh reloads page 1, and onLoadMore fetches the next
        // page.
        xlvRanking.setPullRefreshEnable(true);
        xlvRanking.setPullLoadEnable(true);
        xlvRanking.setXListViewListener(this);
        xlvRanking.setAdapter(rankingAdapter);
        tv_netword_error_refresh.setOnClickListener(this);
        tvThisWeek.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
    }

    @Override
    public void onBoardCast(int what, Object... objects) {
        // Every reply, whatever its code, first hides the loading views and the error panel and
        // resets the footer and refresh header, so no spinner outlives a request.
        lay_loading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);
        xlvRanking.getFooterView().setState(0);
        xlvRanking.stopRefresh();
        viewLoading.setVisibility(View.GONE);
        // Code 1 carries a page of results. objects[0] is the list, objects[3] the ranking type,
        // and objects[4] an integer flag that is read only in load-more mode.
        if (what == 1 && objects.length > 0) {
            // A refresh replaces the whole list. For example, switching to history with 30 rows
            // showing leaves just the 10 rows of history page 1.
            if (isRefresh) {
                // 刷新数据
                List<RingAlbumModel> temp = (List<RingAlbumModel>) objects[0];
                String key = (String) objects[3];
                ringList.clear();
                ringList.addAll(temp);
                rankingAdapter.notifyDataSetChanged();
                // 统计
                if (key != null) {
                    if (KEY_WEEKLY.equals(key)) {
                        StatService.onEvent(context, "id_ring_list", "排行-本周流行", 1);
                    } else if (KEY_HISTORY.equals(key)) {
                        StatService.onEvent(context, "id_ring_list", "排行-历史总榜", 1);
                    }
                }
            } else {
                // 加载更多
                List<RingAlbumModel> temp = (List<RingAlbumModel>) objects[0];
                // A flag of 0 on a load-more reply makes the returned data replace the list
                // instead of being appended, and the user is told there is no network.
                if (objects[4] != null && (Integer) objects[4] == 0) {
                    // The list now holds the cached page 1, so the next load-more asks for page 2.
                    pageIndex = 1;
                    ringList.clear();
                    ringList.addAll(temp);
                    rankingAdapter.notifyDataSetChanged();
                    Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                } else {
                    // In a normal load-more, the new page is added after the rows already shown.
                    ringList.addAll(temp);
                    rankingAdapter.notifyDataSetChanged();
                }
            }
        }
        // Code 2 means there are no further pages. Load-more stays off until a tab or retry click
        // turns it back on.
        if (what == 2) {
            xlvRanking.setPullLoadEnable(false);
            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_LONG)
                    .show();
        }
        // Code 3 is a failed request. For load-more, the page number that was incremented
        // beforehand is rolled back, so the next try asks for the same page (for example, 3 goes
        // back to 2).
        if (what == 3) {
            if (!isRefresh) {
                pageIndex--;
            }
            // If nothing is shown yet, the full error panel with its refresh button appears.
            // Otherwise the existing rows stay and only a toast is shown.
            if (ringList == null || ringList.size() == 0) {
                rl_netword_error.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tab switch resets paging to page 1 of 10 in refresh mode and turns load-more back
            // on, since a code-2 reply may have turned it off.
            case R.id.tv_ranking_this_week:
                xlvRanking.setPullLoadEnable(true);
                llRanking.setBackgroundResource(R.drawable.tab_1);
                tvThisWeek.setTextColor(getResources().getColor(R.color.white));
                tvHistory.setTextColor(getResources().getColor(
                        R.color.game_text_content));
                viewLoading.setVisibility(View.VISIBLE);
                type = KEY_WEEKLY;
                pageIndex = 1;
                pageSize = 10;
                isRefresh = true;
                CommandHelper.getRingList(aq, this, type, pageIndex, pageSize);
                break;
            case R.id.tv_ranking_history:
                xlvRanking.setPullLoadEnable(true);
                llRanking.setBackgroundResource(R.drawable.tab_2);
                tvThisWeek.setTextColor(getResources().getColor(
                        R.color.game_text_content));
                tvHistory.setTextColor(getResources().getColor(R.color.white));
                viewLoading.setVisibility(View.VISIBLE);
                type = KEY_HISTORY;
                pageIndex = 1;
                pageSize = 10;
                isRefresh = true;
                CommandHelper.getRingList(aq, this, type, pageIndex, pageSize);
                break;
            // The retry button always goes back to the weekly tab and its styling, whichever tab
            // was showing. Unlike the tab clicks, it leaves the loading overlay hidden.
            case R.id.tv_netword_error_refresh:
                xlvRanking.setPullLoadEnable(true);
                llRanking.setBackgroundResource(R.drawable.tab_1);
                tvThisWeek.setTextColor(getResources().getColor(R.color.white));
                tvHistory.setTextColor(getResources().getColor(
                        R.color.game_text_content));
                type = KEY_WEEKLY;
                pageIndex = 1;
                pageSize = 10;
                isRefresh = true;
                CommandHelper.getRingList(aq, this, type, pageIndex, pageSize);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the current type only when a network is available.
        // Otherwise the header is stopped here, because no reply will arrive to stop it.
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            isRefresh = true;
            pageIndex = 1;
            CommandHelper.getRingList(aq, this, type, pageIndex, pageSize);
        } else {
            String msg = getString(R.string.no_network_connection);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
                    .show();
            xlvRanking.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            isRefresh = false;
            // The page number is raised before the request is sent, so from page 1 this asks for
            // page 2.
            CommandHelper.getRingList(aq, this, type, ++pageIndex, pageSize);
        } else {
            String msg = getString(R.string.no_network_connection);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
                    .show();
            // Without a network no request is sent, so the footer has to be stopped here.
            xlvRanking.stopLoadMore();
        }
    }
}
