/*
 * Shows a paged list of games for one game type in an XListView, with pull-down refresh, pull-up
 * load-more and two sort tabs. The type comes from newInstance's arguments. initData builds the
 * list and adapter in onCreate, and onActivityCreated finds the views and requests page 1. Every
 * request passes this fragment as the IResponse, so all replies land in onBoardCast. There the
 * shared isRefresh flag decides whether a page replaces the list or is appended to it, and
 * pageIndex is stepped back when a load-more fails. The sort tabs and the retry button restart
 * from page 1 with the current sort key.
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
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表Fragment
 */
public class GameListFragment extends Fragment implements IResponse,
        XListView.IXListViewListener, View.OnClickListener {

    private View mRootView;
    private Context context;
    private AQuery aq;
    private String gameType;
    /**
     * Set to true by refresh and tab requests and to false by onLoadMore; onBoardCast reads it to
     * choose between replacing and appending the returned page.
     */
    public boolean isRefresh = true;
    /**
     * Public game-type keys for callers; of these constants, this class itself only uses
     * GAME_TYPE.
     */
    public static final String RECOMMEND = "recommend";
    public static final String JP = "jp";
    public static final String KA = "ka";
    public static final String GT = "gt";
    public static final String US = "us";
    public static final String GAME_TYPE = "game_type";
    /**
     * Passed as the flag argument by the refresh, tab and retry requests; the first load and
     * load-more pass null instead.
     */
    public final String CLICK_REFRESH = "click_refresh";
    // View
    private XListView lv_game_list;

    private LinearLayout lay_loading;

    private RelativeLayout rl_no_data;
    private RelativeLayout rl_netword_error;

    private TextView tv_netword_error_refresh;

    private LinearLayout ll_column_tag;

    private TextView tv_item1, tv_item2;

    // data
    private List<GameModel> gameList;
    private GameListAdapter gameAdapter;

    // Param
    private String stort = "create";
    private int pageSize = 15;
    private int pageIndex = 1;

    /**
     * 根据游戏类型取得游戏列表Fragment
     * 
     * @param gameType
     *            游戏类型
     * @return 游戏列表Fragment
     */
    public static GameListFragment newInstance(String gameType) {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, gameType);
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
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_game_tag, null);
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

    private void initData() {
        context = getActivity();
        // 获取传递过来的游戏类型
        gameType = getArguments().getString(GAME_TYPE);
        context = getActivity();
        aq = new AQuery(context);
        gameList = new ArrayList<GameModel>();
        gameAdapter = new GameListAdapter(context, gameList);
    }

    @Override
    public void doInitFindView() {
        lv_game_list = (XListView) mRootView.findViewById(R.id.lv_game_list);

        ll_column_tag = (LinearLayout) mRootView
                .findViewById(R.id.ll_column_tag);

        lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);

        rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);

        rl_netword_error = (RelativeLayout) mRootView
                .findViewById(R.id.rl_netword_error);

        tv_netword_error_refresh = (TextView) mRootView
                .findViewById(R.id.tv_netword_error_refresh);

        tv_item1 = (TextView) mRootView.findViewById(R.id.tv_item1);

        tv_item2 = (TextView) mRootView.findViewById(R.id.tv_item2);

        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
    }

    @Override
    public void doInitData() {
        lv_game_list.setPullRefreshEnable(true);
        lv_game_list.setPullLoadEnable(true);
        lv_game_list.setXListViewListener(this);
        lv_game_list.setAdapter(gameAdapter);
        tv_netword_error_refresh.setOnClickListener(this);
        // The column tag bar holding the two sort tabs stays visible only when gameType equals the
        // literal "日本"; for every other type it is hidden.
        if (!gameType.equals("日本")) {
            ll_column_tag.setVisibility(View.GONE);
        }
        // First page request, sent with a null flag and the default sort "create".
        CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
                null, stort);
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Every reply first clears the loading, error and no-data views, sets the footer state to
        // 0 and stops both pull animations.
        lay_loading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.GONE);
        lv_game_list.getFooterView().setState(0);
        lv_game_list.stopRefresh();
        lv_game_list.stopLoadMore();
        if (what == 1) {
            if (params.length > 0) {
                if (params[0]
                        .equals(CommandHelper.URL_GAME_LIST)) {
                    // When isRefresh is true, page 1 was asked for. The reply logs a StatService
                    // event with the game type and replaces the list with params[1].
                    if (isRefresh) {
                        // 统计游戏tab分类
                        StatService.onEvent(context, "id_game_list", gameType,
                                1);
                        List<GameModel> temp = (List<GameModel>) params[1];
                        gameList.clear();
                        gameList.addAll(temp);
                        gameAdapter.notifyDataSetChanged();

                    } else {
                        List<GameModel> temp = (List<GameModel>) params[1];
                        // For a load-more reply, params[5] equal to 0 makes the page replace the
                        // list and shows the no-network toast; any other value appends the page to
                        // the list.
                        if (params[5] != null && (Integer) params[5] == 0) { // flag
                            gameList.clear();
                            gameList.addAll(temp);
                            gameAdapter.notifyDataSetChanged();
                            Toast.makeText(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.no_network_connection),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            gameList.addAll(temp);
                            gameAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }
        // Code 2 turns off pull-up loading for this list.
        if (what == 2) {
            lv_game_list.setPullLoadEnable(false);
        }
        if (what == 3) {
            // A failed load-more rolls back the page that onLoadMore already advanced. For
            // example, pageIndex 3 becomes 4 when the request is sent and returns to 3 here, so
            // the next pull asks for page 4 again. The pageIndex > 1 guard keeps the value at 1 or
            // more.
            if (!isRefresh && pageIndex > 1) {
                pageIndex--;
            }
            // If nothing is shown yet, the full error view with its retry button appears;
            // otherwise the loaded rows stay and only a toast is shown.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.tv_item1:
            // After these two calls stackFromBottom is always false, whatever it was before.
            if (!lv_game_list.isStackFromBottom()) {
                lv_game_list.setStackFromBottom(true);
            }
            lv_game_list.setStackFromBottom(false);

            // Switching the sort starts over: page 1, replace mode and the CLICK_REFRESH flag. The
            // chosen tab is coloured orangered and the other gray.
            pageIndex = 1;
            isRefresh = true;
            stort = "create";
            lay_loading.setVisibility(View.VISIBLE);
            tv_item1.setTextColor(getResources().getColor(R.color.orangered));
            tv_item2.setTextColor(getResources().getColor(R.color.gray));

            CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
                    CLICK_REFRESH, stort);
            break;
        case R.id.tv_item2:
            // The same steps as the first tab, but with the sort key "update" and the colours
            // swapped.
            if (!lv_game_list.isStackFromBottom()) {
                lv_game_list.setStackFromBottom(true);
            }
            lv_game_list.setStackFromBottom(false);

            pageIndex = 1;
            isRefresh = true;
            stort = "update";
            lay_loading.setVisibility(View.VISIBLE);
            tv_item2.setTextColor(getResources().getColor(R.color.orangered));
            tv_item1.setTextColor(getResources().getColor(R.color.gray));

            CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
                    CLICK_REFRESH, stort);
            break;
        case R.id.tv_netword_error_refresh:
            // The retry clears the list and requests page 1 with the current sort key, but only
            // when a network is available.
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                pageIndex = 1;
                gameList.clear();
                lay_loading.setVisibility(View.VISIBLE);
                CommandHelper.getGameList(aq, this, gameType, pageIndex,
                        pageSize, CLICK_REFRESH, stort);
            } else {
                Toast.makeText(
                        getActivity(),
                        getResources().getString(
                                R.string.no_network_connection),
                        Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onRefresh() {
        // Without a network no request goes out and onBoardCast will not run, so the refresh
        // animation is stopped here and a toast is shown instead.
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            isRefresh = true;
            pageIndex = 1;
            CommandHelper.getGameList(aq, this, gameType, pageIndex, pageSize,
                    CLICK_REFRESH, stort);
        } else {
            lv_game_list.stopRefreshAnimation();
            Toast.makeText(
                    getActivity(),
                    getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            isRefresh = false;
            // pageIndex is raised before the request is sent; onBoardCast lowers it again if the
            // reply is code 3.
            CommandHelper.getGameList(aq, this, gameType, ++pageIndex,
                    pageSize, null, stort);
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_LONG).show();
            // With no network, no request is sent, so load-more is stopped here directly.
            lv_game_list.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** 页面跳转时统计 Start1 **/
    @Override
    public void onResume() {
        super.onResume();
        // Reports page resume and pause to Baidu StatService for page statistics.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /** 页面跳转时统计 End1 **/
}
