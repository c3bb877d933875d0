/*
 * Paged list of games for a tag passed in the intent, requested with CommandHelper.getHomeHotGame;
 * results arrive in onBoardCast. Each pull-to-load-more increments pageIndex and requests the next
 * page, and the results are appended to gameList, which the adapter displays. onBoardCast reads
 * `what` as 1 for a page of data, 2 for no data and 3 for a network error. The error view's retry
 * button resets to page 1, empties the list and reloads.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class StrategyListActivity extends ITMOBaseActivity implements IResponse,
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Query key sent with every page request, taken from "key_game_tag".
     */
    private String tag; // 点击的标签值
    /**
     * Used only as the header text, taken from "key_game_tag_type".
     */
    private String searchType ="";

    private LinearLayout lay_back, lay_loading;
    private TextView tv_tag,  tv_title;
    private RelativeLayout rl_no_data;
    private AQuery aq;

    private XListView xListView;
    private GameListAdapter gameAdapter;
    private List<GameModel> gameList;// 游戏列表
    /**
     * Pages are 1-based with 8 items requested per page; for example, after two onLoadMore calls
     * the request asks for page 3 with size 8.
     */
    private int pageIndex = 1, pageSize = 8;

    // -----------异常处理界面----------------
    private RelativeLayout rl_netword_error;
    private TextView tv_netword_error_refresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list_tag);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);

        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_no_data.setVisibility(View.GONE);

        lay_back.setOnClickListener(this);

        lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);

        tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
        tv_netword_error_refresh.setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.activity_game_list_tag_xListView);
        // Only loading more is enabled, which is why onRefresh is empty.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);

    }

    @Override
    public void doInitData() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("key_game_tag");
        searchType = intent.getStringExtra("key_game_tag_type");

        gameList = new ArrayList<GameModel>();
        gameAdapter = new GameListAdapter(this, gameList);
        xListView.setAdapter(gameAdapter);
        aq = new AQuery(this);
        tv_title.setVisibility(View.GONE);
        tv_tag.setText(searchType);

        CommandHelper.getHomeHotGame(aq, this, tag, pageIndex, pageSize);

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        if (lay_loading != null) {
            lay_loading.setVisibility(View.GONE);
        }

        rl_netword_error.setVisibility(View.GONE);
        xListView.getFooterView().setState(0);

        // params[0] holds the page as a List<GameModel>, which is appended to what is already
        // shown rather than replacing it.
        if (what == 1 && params.length > 0) {
            @SuppressWarnings("unchecked")
            List<GameModel> temp = (List<GameModel>) params[0];
            if (temp != null && temp.size() > 0) {
                gameList.addAll(temp);
                gameAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showShort(this, R.string.no_more_data);
                xListView.setPullLoadEnable(false);
            }
            // The no-data view appears only if nothing has accumulated across all pages, not just
            // when the latest page is empty.
            if (gameList.size() <= 0) {
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }

        if (what == 2) {
            // 设置数据为空
            rl_no_data.setVisibility(View.VISIBLE);
            xListView.setPullLoadEnable(false);
        }
        // 网络错误
        if (what == 3) {
            rl_netword_error.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.tv_netword_error_refresh:
                // A retry starts over from page 1 with an empty list so that earlier pages aren't
                // shown twice.
                pageIndex=1;
                gameList.clear();
                gameAdapter.notifyDataSetChanged();
                tv_title.setVisibility(View.GONE);
                CommandHelper.getHomeHotGame(aq, this, tag, pageIndex, pageSize);
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        tv_title.setVisibility(View.GONE);
        // Advanced before the request so that onBoardCast appends the following page.
        pageIndex++;
        CommandHelper.getHomeHotGame(aq, this, tag, pageIndex, pageSize);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to Baidu's statistics service, which expects the two calls to
        // be paired.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
