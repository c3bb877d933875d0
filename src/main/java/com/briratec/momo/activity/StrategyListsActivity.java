/*
 * Shows one zone's content in two switchable tabs, a paged strategy list and a paged topic list,
 * each fed by its own HTTP call and filled from a cached first page before the network answers.
 * doInitData reads the StrategyInfo extra, and getData then, for each tab, loads the cached list,
 * renders it through setStrategy or setTopic and requests page one. Each tab keeps its own page
 * counter and status code (1 done, 2 loading, 3 error, 4 empty). showLoading applies a status to
 * the overlays both tabs share, and showListByType replays the stored status when the user
 * switches tabs. A topic added in StrategyTopicAddActivity comes back through onActivityResult and
 * reloads topic page one.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.adapter.StrategyTopicAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.model.StrategyInfo;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 讨论话题列表类
 */
public class StrategyListsActivity extends ITMOBaseActivity {

    /**
     * Intent extra key under which the caller passes a serializable StrategyInfo; doInitData reads
     * it.
     */
    public static String GET_TAG = "topInfo";
    /**
     * Cache key prefix for the first strategy page; zhuanqu_id is appended so each zone has its
     * own entry.
     */
    public static String saveStrategy = "StrategyListsActivity_Strategy";
    //背景
    @ViewInject(R.id.img_strategy_list_bg)
    private ImageView img_bg;
    //返回
    @ViewInject(R.id.img_strategy_list_back)
    private ImageView img_back;
    //分享
    @ViewInject(R.id.img_strategy_list_share)
    private ImageView img_share;
    //图标
    @ViewInject(R.id.img_strategy_list_icon)
    private ImageView img_icon;
    //添加话题
    @ViewInject(R.id.img_strategy_topoc_add)
    private ImageView img_addTopic;
    //标题
    @ViewInject(R.id.tv_strategy_list_title)
    private TextView tv_title;
    //介绍
    @ViewInject(R.id.tv_strategy_list_msg)
    private TextView tv_msg;
    //攻略列表
    @ViewInject(R.id.lv_strategy_listview)
    private XListView lv_strategy;
    //话题的网络列表
    @ViewInject(R.id.lv_strategy_topic_listview)
    private XListView lv_topic;
    //攻略的说明
    @ViewInject(R.id.tv_strategy_type1)
    private TextView type_strategy;
    @ViewInject(R.id.tv_strategy_type2)
    private TextView type_topic;

    //攻略的说明线
    @ViewInject(R.id.tv_strategy_type1_line)
    private View line_strategy;
    @ViewInject(R.id.tv_strategy_type2_line)
    private View line_topic;
    //攻略说明布局
    @ViewInject(R.id.ly_strategy_list_bg)
    private LinearLayout ly_top;
    //没有数据的布局
    @ViewInject(R.id.rl_no_data)
    private RelativeLayout rl_no_data;
    //加载的布局
    @ViewInject(R.id.lay_loading)
    private LinearLayout ly_loading;
    //加载错误的布局
    @ViewInject(R.id.rl_netword_error)
    private RelativeLayout ry_error;
    //错误时候的刷新
    @ViewInject(R.id.tv_netword_error_refresh)
    private TextView tv_reload;

    /**
     * Set from the intent in doInitData; zhuanqu_id is taken from it, sent with every list request
     * and appended to both cache keys.
     */
    private StrategyInfo topInfo;
    private String zhuanqu_id;
    /**
     * Request code for StrategyTopicAddActivity; onActivityResult reloads topics only for this
     * code together with RESULT_OK.
     */
    private int REQUEST_CODE = 10;

    //是否为话题列表
    private boolean isTopic = true;

    //请求的页数
    private int pageStrategy = 1;
    /**
     * Topic page counter, kept apart from pageStrategy so each tab pages on its own.
     */
    private int pageTopic = 1;
    /**
     * Page size sent to the server; a returned page smaller than this turns off pull-to-load-more
     * in setStrategy and setTopic.
     */
    private int pageSize = 10;


    //请求网络的事 的加载状态
    //1 加载完成；2 加载中 ；3 加载错误 ；4 没有数据 ；
    private int statusTopic = 2;
    /**
     * Both statuses start at 2, so a tab shown before its first response displays the loading
     * overlay.
     */
    private int statusStrategy = 2;

    //攻略列表
    private List<InformationModel> listStrategy;
    /**
     * Holds the latest page as received or read from cache, while listStrategy holds the
     * accumulated rows the adapter shows.
     */
    private List<InformationModel> listStrategyGet;
    private InformationListAdapter adapterStrategy;

    //话题攻略列表
    private List<TopicInfo> listTopic;
    /**
     * Latest topic page as received or cached; listTopic is the accumulated list behind
     * adapterTopic.
     */
    private List<TopicInfo> listTopicGet;
    private StrategyTopicAdapter adapterTopic;
    /**
     * Cache key prefix for the first topic page, with zhuanqu_id appended per zone.
     */
    private String saveTopic = "StrategyListsActivity_Topic";

    //添加话题按钮的背景
    private final int BG_ADD = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_send_topic_cn : R.drawable.icon_send_topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_list);
        getBarTintManager().setTintColor(getResources().getColor(R.color.transparent));
        // Fields annotated with ViewInject stay null until this call, so both init methods must
        // run after it.
        ViewUtils.inject(this);
        doInitFindView();
        // Runs after doInitFindView, so the list listeners and the initial tab already exist when
        // getData starts the requests.
        doInitData();
    }

    @Override
    public void doInitFindView() {
        img_addTopic.setBackgroundResource(BG_ADD);
        // Pads the header by the status bar height, because the bar tint was set transparent and
        // the header would otherwise sit under it.
        ly_top.setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        //初始化攻略列表
        lv_strategy.setPullLoadEnable(false);
        lv_strategy.setPullRefreshEnable(true);
        lv_strategy.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page one, which makes setStrategy clear the accumulated
                // rows instead of appending.
                pageStrategy = 1;
                getStrategy();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; the failure handler steps it back only
                // if the strategy tab is showing at that moment.
                pageStrategy = pageStrategy + 1;
                getStrategy();
            }
        });

        //初始化话题列表
        lv_topic.setPullLoadEnable(false);
        lv_topic.setPullRefreshEnable(true);
        lv_topic.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageTopic = 1;
                getTopic();
            }

            @Override
            public void onLoadMore() {
                pageTopic = pageTopic + 1;
                getTopic();
            }
        });
        lv_topic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The add button shows only while the list is at rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    img_addTopic.setVisibility(View.VISIBLE);
                } else {
                    img_addTopic.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // isTopic starts true, so passing false gets past the early return in showListByType and
        // opens the strategy tab, styled, on launch.
        showListByType(false);
    }

    @Override
    public void doInitData() {
        // When the extra is missing this is null; then nothing is requested and only a toast is
        // shown.
        topInfo = (StrategyInfo) getIntent().getSerializableExtra(GET_TAG);
        if (topInfo != null) {
            tv_msg.setText(topInfo.getDescription());
            tv_title.setText(topInfo.getName());
            PhotoUtil.displayUserIcon(topInfo.getIcon(), img_icon);
            PhotoUtil.displayUserIcon(topInfo.getIcon(), img_bg);
            zhuanqu_id = topInfo.getZhuanqu_id();
            getData();
        } else {
            CommonUtil.showToastShort(this, "没获取到id");
        }

    }

    /**
     * 获取数据
     */
    private void getData() {
        //读取本地guide数据
        listStrategyGet = (List<InformationModel>) CommandHelper.readObject(saveStrategy + zhuanqu_id);
        // Renders the cached page, or an empty list if nothing was cached, before the request
        // returns; pageStrategy is 1 here, so the shown list is replaced.
        setStrategy();

        // setStrategy has already made listStrategyGet non-null, so getStrategy shows the loading
        // overlay only when the cache was empty and the strategy tab is visible.
        getStrategy();

        listTopicGet = (List<TopicInfo>) CommandHelper.readObject(saveTopic + zhuanqu_id);
        setTopic();

        // Both requests are in flight at once; each callback updates only its own tab's list and
        // status.
        getTopic();
    }

    @OnClick({R.id.img_strategy_list_back
            , R.id.tv_strategy_type1
            , R.id.tv_strategy_type2
            , R.id.img_strategy_topoc_add
            , R.id.tv_netword_error_refresh
            , R.id.img_strategy_list_share})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_strategy_list_back:
                finish();
                break;
            case R.id.tv_strategy_type1:
                //攻略
                showListByType(false);
                break;
            case R.id.tv_strategy_type2:
                //话题
                showListByType(true);
                break;
            case R.id.img_strategy_topoc_add:
                // Opens the add screen only when CommonUtil.isLogin allows it, passing the zone
                // id; the result returns to onActivityResult.
                if (CommonUtil.isLogin(this))
                    startActivityForResult(new Intent(StrategyListsActivity.this, StrategyTopicAddActivity.class).putExtra(StrategyTopicAddActivity.ID, zhuanqu_id), REQUEST_CODE);
                break;
            case R.id.tv_netword_error_refresh:
                // Retries whichever tab is shown and marks it loading; the page counter is left
                // unchanged, so the page that failed is requested again.
                if (isTopic) {
                    getTopic();
                    statusTopic = 2;
                } else {
                    statusStrategy = 2;
                    getStrategy();
                }
                showLoading(2);
                break;
        }
    }

    /**
     * 根据类型显示列表
     *
     * @param getIsTopic
     */
    private void showListByType(boolean getIsTopic) {
        // Returns at once when that tab is already selected, so repeated taps neither restyle the
        // tabs nor send another statistics event.
        if (getIsTopic == isTopic)
            return;
        isTopic = getIsTopic;
        // Both tabs are reset to the default colour with their underline hidden; the chosen one is
        // then highlighted below.
        type_strategy.setTextColor(UIUtils.getTextDefaultColor());
        line_strategy.setVisibility(View.GONE);

        type_topic.setTextColor(UIUtils.getTextDefaultColor());
        line_topic.setVisibility(View.GONE);
        if (isTopic) {

            // 统计点击事件
            if(CommandHelper.isJp == 1)
                StatService.onEvent(this, "jp_strategy_topic", "日服攻略话题", 1);
            else
                StatService.onEvent(this, "strategy_topic", "攻略话题", 1);

            // The add-topic button exists only for the topic tab.
            img_addTopic.setVisibility(View.VISIBLE);
            lv_strategy.setVisibility(View.GONE);
            lv_topic.setVisibility(View.VISIBLE);
            type_topic.setTextColor(UIUtils.getThemeColor());
            line_topic.setVisibility(View.VISIBLE);
            // Replays the status stored for this tab, so an error or empty state from a request
            // that finished while the other tab was shown appears now.
            showLoading(statusTopic);
        } else {
            img_addTopic.setVisibility(View.GONE);
            lv_strategy.setVisibility(View.VISIBLE);
            lv_topic.setVisibility(View.GONE);
            type_strategy.setTextColor(UIUtils.getThemeColor());
            line_strategy.setVisibility(View.VISIBLE);
            showLoading(statusStrategy);
        }
    }

    /**
     * Applies a status code to the overlays shared by both tabs. Every code except 2 ends any pull
     * refresh or load-more on both lists. Codes 2, 3 and 4 leave exactly one overlay visible, code
     * 1 hides all three, and other values change nothing.
     */
    private void showLoading(int which) {
        switch (which) {
            case 1:
                //加载完成
                lv_strategy.stopLoadMore();
                lv_strategy.stopRefresh();
                lv_topic.stopLoadMore();
                lv_topic.stopRefresh();
                ly_loading.setVisibility(View.GONE);
                ry_error.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.GONE);
                break;
            case 2:
                //加载过程中
                ly_loading.setVisibility(View.VISIBLE);
                ry_error.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.GONE);
                break;
            case 3://错误的时候
                lv_strategy.stopLoadMore();
                lv_strategy.stopRefresh();
                lv_topic.stopLoadMore();
                lv_topic.stopRefresh();
                ry_error.setVisibility(View.VISIBLE);
                ly_loading.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.GONE);
                break;
            case 4://没有数据
                lv_strategy.stopLoadMore();
                lv_strategy.stopRefresh();
                lv_topic.stopLoadMore();
                lv_topic.stopRefresh();
                ry_error.setVisibility(View.GONE);
                ly_loading.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 获取攻略列表
     */
    private void getStrategy() {
        // Shows loading only when nothing can be displayed yet: listStrategyGet is null, or it is
        // an empty first page while the strategy tab is showing.
        if (listStrategyGet == null || (listStrategyGet.size() == 0 && pageStrategy == 1 && !isTopic)) {
            showLoading(2);
            statusStrategy = 2;
        }
        HttpRequestHelper.getStrategyList(zhuanqu_id, pageStrategy, pageSize, new IApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any response, even an empty one, clears the overlays and marks the tab done; an
                // empty first page then changes the status to 4 below.
                showLoading(1);
                statusStrategy = 1;
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    // The body is parsed as a bare JSON array of InformationModel, unlike the
                    // topic reply, which wraps its array in data.dataList.
                    listStrategyGet = JSON.parseArray(responseInfo.result.toString(), InformationModel.class);
                    setStrategy();
                    // Only a non-empty first page is cached, so a later visit opens on the newest
                    // non-empty first page; an empty first page marks the tab as having no data.
                    if (listStrategyGet != null && pageStrategy == 1) {//保存第一页的数据
                        if (listStrategyGet.size() > 0)
                            CommandHelper.saveObject((Serializable) listStrategyGet, saveStrategy + zhuanqu_id);
                        else {
                            if (!isTopic)
                                showLoading(4);
                            statusStrategy = 4;
                        }
                    }
                } else {
                    CommonUtil.showToastShort(StrategyListsActivity.this, "服务器请求结果为空");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The first-page status is always kept; the overlay and page rollback apply only
                // while the strategy tab is showing.
                if (pageStrategy == 1) {
                    if (!isTopic)
                        showLoading(3);
                    statusStrategy = 3;
                } else if (!isTopic)
                    pageStrategy = pageStrategy - 1;
            }
        });
    }

    /**
     * 获取话题列表
     */
    private void getTopic() {
        // Same rule as getStrategy: loading is shown only with no topics to display, or an empty
        // first page while the topic tab is showing.
        if (listTopicGet == null || (listTopicGet.size() == 0 && pageTopic == 1 && isTopic)) {
            showLoading(2);
            statusTopic = 2;
        }
        HttpRequestHelper.getStrategyTopicList(zhuanqu_id, pageTopic, pageSize, new IApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showLoading(1);
                statusTopic = 1;
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    JSONObject json = JSONObject.parseObject(responseInfo.result);
                    // Topics arrive wrapped in the reply object as data.dataList, which is turned
                    // back into a JSON string and parsed as TopicInfo.
                    JSONArray array = json.getJSONObject("data").getJSONArray("dataList");
                    listTopicGet = JSON.parseArray(array.toString(), TopicInfo.class);
                    setTopic();
                    // As for strategies, only a non-empty first page is cached, and an empty first
                    // page sets status 4, shown at once only on the topic tab.
                    if (listTopicGet != null && pageTopic == 1) {//保存第一页的数据
                        if (listTopicGet.size() > 0)
                            CommandHelper.saveObject((Serializable) listTopicGet, saveTopic + zhuanqu_id);
                        else {
                            if (isTopic)
                                showLoading(4);
                            statusTopic = 4;
                        }
                    }
                } else {
                    CommonUtil.showToastShort(StrategyListsActivity.this, "服务器请求结果为空");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Mirror of the strategy failure handling. The first-page status is always kept;
                // the overlay and page rollback apply only while the topic tab is showing.
                if (pageTopic == 1) {
                    if (isTopic)
                        showLoading(3);
                    statusTopic = 3;
                } else if (isTopic)
                    pageTopic = pageTopic - 1;
            }
        });
    }

    /**
     * 设置攻略列表
     */
    private void setStrategy() {
        // A null page, from a null parse or an empty cache, is treated as empty, so the append and
        // the size check below always have a list.
        if (listStrategyGet == null)
            listStrategyGet = new ArrayList<>();
        if (listStrategy == null) {
            listStrategy = new ArrayList<>();
        }
        // Page one replaces the accumulated rows and later pages are appended: pages 1 and 2 of 10
        // rows give 20 rows, and a refresh back to page 1 leaves just the new 10.
        if (pageStrategy == 1)
            listStrategy.clear();
        listStrategy.addAll(listStrategyGet);
        // The adapter is built once around listStrategy itself, so later changes to that list need
        // only notifyDataSetChanged.
        if (adapterStrategy == null) {
            adapterStrategy = new InformationListAdapter(this, listStrategy, false);
            lv_strategy.setAdapter(adapterStrategy);
        } else {
            adapterStrategy.notifyDataSetChanged();
        }
        // A page shorter than pageSize is taken as the last: with pageSize 10, a page of 7 turns
        // load-more off, and a page of exactly 10 keeps it on.
        if (listStrategyGet.size() < pageSize) {
            lv_strategy.setPullLoadEnable(false);
        } else {
            lv_strategy.setPullLoadEnable(true);
        }
    }

    /**
     * 设置话题列表
     */
    private void setTopic() {
        if (listTopicGet == null)
            listTopicGet = new ArrayList<>();
        if (listTopic == null) {
            listTopic = new ArrayList<>();
        }
        // Same replace-or-append rule as setStrategy, keyed on pageTopic.
        if (pageTopic == 1)
            listTopic.clear();
        listTopic.addAll(listTopicGet);
        if (adapterTopic == null) {
            adapterTopic = new StrategyTopicAdapter(this, listTopic);
            lv_topic.setAdapter(adapterTopic);
        } else {
            adapterTopic.notifyDataSetChanged();
        }
        if (listTopicGet.size() < pageSize) {
            lv_topic.setPullLoadEnable(false);
            // The topic list also hides its footer once the last page arrives.
            lv_topic.getFooterView().setVisibility(View.GONE);
        } else {
            lv_topic.setPullLoadEnable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful post from the add screen, which sets RESULT_OK, restarts the topics at
        // page one.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            pageTopic = 1;
            getTopic();
        }
    }

}
