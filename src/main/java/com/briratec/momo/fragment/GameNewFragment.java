/*
 * Shows the game section as a horizontal strip of channel tabs above a swipeable pager with one
 * page per channel, and keeps the two in step. The channel list comes from the locally saved
 * "game" channels, or from a built-in default list when none are saved or more than six are; the
 * same list feeds both the tab strip and the pager adapter. Tapping a tab moves the pager, and
 * every page change recolors the tabs and scrolls the strip through selectTab. A receiver
 * registered in onCreate and removed in onDestroy lets an ACTION_TO_TAB broadcast jump to page 1
 * or 2. On a fresh inflation the fragment also requests a tag list through CommandHelper and
 * stores the reply that arrives in onBoardCast.
 */
package com.briratec.momo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameClassifyActivity;
import com.briratec.momo.adapter.GamePagerNewAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.ChannelManage;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.ColumnHorizontalScrollView;
import com.briratec.momo.view.IndexViewPage;

import java.util.ArrayList;
import java.util.List;

public class GameNewFragment extends Fragment implements IResponse {

    /** 请求CODE */
    public final static int CHANNELREQUEST = 1;
    /** 调整返回的RESULTCODE */
    public final static int CHANNELRESULT = 10;

    TextView columnTextView;
    ImageView columnImageView;
    public final static String ACTION_TO_TAB = "action_to_tab";
    private View mRootView;// 缓存Fragment view
    /** 标签 **/
    private ImageView img_tag;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private TextView tv_main_title_content;
    private LinearLayout ll_main_title_back;
    private RelativeLayout rl_main_title_search;
    private LinearLayout ll_tag;
    /** 用户选择的分类列表 **/
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * Index of the highlighted tab; initTabColumn highlights this child when it builds the strip,
     * and selectTab updates it on each page change.
     */
    private int columnSelectIndex = 0;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Display width in pixels, set in onActivityCreated before the tab strip is built;
     * initTabColumn divides it among the tabs and selectTab uses half of it to center a tab.
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private IndexViewPage mViewPager;// 内容viewpager

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private AQuery aq;
    private List<String> tagList = new ArrayList<>();
    private String type = "tag_game";

    //刷新按钮等控件
    private ImageView top_head;
    private ImageView top_refresh;
    private ProgressBar top_progress;
    private ImageView top_more;
    /**
     * True only between a fresh inflation in onCreateView and the next onActivityCreated, so the
     * tag request is sent once per new root view, not each time the cached view is reattached.
     */
    private boolean falg = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls hand back the same view
        // object.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.comment_tag, null);
            falg = true;
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    /**
     * 创建时注册广播
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 在onCreateView调用之后创建
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The width must be known before doInitFindView runs, because that call builds the tab
        // strip, whose item widths come from mScreenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        if(falg){
            aq = new AQuery(getActivity());
            // The reply to this request is delivered to this fragment through onBoardCast.
            CommandHelper.getTagShowLists(aq, this, 20, 5, type, getActivity());
            falg = false;
        }
        doInitFindView();
        doInitData();
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Only what == 1 is handled; the reply is recognized by comparing params[0] with the
        // tag-show keyword, and the string list in params[2] replaces tagList wholesale, so a
        // repeated reply does not duplicate entries.
        switch (what) {
            case 1:
                if (params.length > 0
                        && params[0]
                        .equals(CommandHelper.URL_KEYWORD_TAG_SHOW)) {
                    if (params[1] != null && params[2] != null) {
                        List<String> temp = (List<String>) params[2];
                        tagList.clear();
                        tagList.addAll(temp);
                        List<?> tempTag = (List<?>) params[1];
                    }

                }
                break;

            default:
                break;
        }

    }

    @Override
    public void doInitFindView() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mRootView
                .findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) mRootView
                .findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) mRootView.findViewById(R.id.rl_column);
        mViewPager = (IndexViewPage) mRootView.findViewById(R.id.mViewPager);
        // Runs right after the strip's container views and the pager are found, since building the
        // columns, tabs and pages uses all of them.
        setChangelView();
        img_tag = (ImageView) mRootView.findViewById(R.id.img_tag);
        ll_tag = (LinearLayout) mRootView.findViewById(R.id.ll_tag);
        ll_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        GameClassifyActivity.class));
            }
        });
        // These three views are looked up in the host activity's layout, not in this fragment's
        // view, so the activity must contain them; the shared title bar is switched to show the
        // search box instead of the title and back button.
        ll_main_title_back = (LinearLayout) getActivity().findViewById(
                R.id.ll_main_title_back);
        rl_main_title_search = (RelativeLayout) getActivity().findViewById(
                R.id.rl_main_title_search);
        tv_main_title_content = (TextView) getActivity().findViewById(
                R.id.tv_main_title_content);
        tv_main_title_content.setVisibility(View.GONE);
        ll_main_title_back.setVisibility(View.GONE);
        rl_main_title_search.setVisibility(View.VISIBLE);

    }

    /**
     * Order matters: initColumnData fills userChannelList, initTabColumn makes one tab per entry,
     * and initFragment gives the same list to the pager adapter, so tab i and page i name the same
     * channel.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化Column栏目数据
     */
    private void initColumnData() {
        // Reads the saved "game" channels from the local database through the application's SQL
        // helper; the cast expects the result to be an ArrayList.
        userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper()).getUserChannel("game");
        if (userChannelList != null && userChannelList.size() > 0) {
            /***
             * 如果本地保存的栏目超过6个，则用默认栏目重新初始化
             */
            if (userChannelList.size() > 6) {
                // Characters 7 to 12 of this literal are "mobile", so the comparison below holds
                // and defaultMomoChannels is chosen; the empty-list branch makes the same choice
                // the same way.
                String temp = "http://mobile.appvendor.example".substring(7, 13)
                        .trim();
                // This empties the list read from storage, then the field is pointed at a shared
                // default list, which is not cleared.
                userChannelList.clear();
                if (temp.equals("mobile")) {
                    userChannelList = (ArrayList<ChannelItem>) ChannelManage.defaultMomoChannels;
                } else {
                    userChannelList = (ArrayList<ChannelItem>) ChannelManage.defaultOtherChannels;
                }
            }

        } else {
            /**
             * 用默认的进行初始化
             */
            String temp = "http://mobile.appvendor.example".substring(7, 13).trim();
            userChannelList.clear();
            if (temp.equals("mobile")) {
                userChannelList = (ArrayList<ChannelItem>) ChannelManage.defaultMomoChannels;
            } else {
                userChannelList = (ArrayList<ChannelItem>) ChannelManage.defaultOtherChannels;
            }
        }
    }

    /**
     * 初始化栏目列表
     */
    private void initTabColumn() {
        // Removes tabs from an earlier call, since onActivityCreated can run again on the cached
        // root view and would otherwise append a second set.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // The divisor has one spare slot: a 1080-pixel screen with 6 channels gives 1080 / 7 = 154
        // pixels per tab, so the tabs take 924 pixels; with no channels the divisor is 1 and no
        // tab is built.
        mItemWidth = mScreenWidth / (count + 1); // 一个Item宽度
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
                mRadioGroup_content, null, null, null, rl_column);

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout local = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.column_radio_item, null);
            columnTextView = (TextView) local.findViewById(R.id.tv_game_item_tag);
            columnImageView = (ImageView) local.findViewById(R.id.iv_game_item_tag);
            columnTextView.setText(userChannelList.get(i).getNickname());
            // Only the tab at columnSelectIndex starts highlighted with its underline image shown;
            // the others keep the layout's default look.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(getResources().getColorStateList(R.color.main_btn_color_no_click));
                columnImageView.setVisibility(View.VISIBLE);
            }
            // The handler finds the tapped tab by comparing each child with v by reference,
            // recolors every tab and moves the pager to the matching index; the pager's
            // page-change listener then runs selectTab to scroll the strip.
            local.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        TextView tt = (TextView) localView.findViewById(R.id.tv_game_item_tag);
                        ImageView image = (ImageView) localView.findViewById(R.id.iv_game_item_tag);
                        if (localView != v) {
                            tt.setTextColor(getResources().getColor(R.color.main_home_tab));
                            image.setVisibility(View.INVISIBLE);

                        } else {
                            tt.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                            image.setVisibility(View.VISIBLE);
                            // The loop index equals the page index because tabs were added in list
                            // order at position i.
                            mViewPager.setCurrentItem(i);
                        }
                    }

                }
            });

            mRadioGroup_content.addView(local, i, params);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Stored so a later rebuild of the strip by initTabColumn highlights the same tab.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll offset that puts the tab's center at the screen's center: a tab 154 pixels
            // wide whose left edge is at 924 on a 1080-pixel screen gives 924 + 77 - 540 = 461.
            int x = l + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(x, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Repaints every tab: the chosen one gets the highlight color and a visible underline,
            // the others the normal color and a hidden underline, so no earlier highlight
            // survives.
            LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(j);
            if (j == tab_postion) {
                TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
                tt.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                ImageView image = (ImageView) checkView.findViewById(R.id.iv_game_item_tag);
                image.setVisibility(View.VISIBLE);
            } else {
                TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
                tt.setTextColor(getResources().getColor(R.color.main_home_tab));
                ImageView image = (ImageView) checkView.findViewById(R.id.iv_game_item_tag);
                image.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        fragments.clear();// 清空
        // One page per entry of userChannelList; the child fragment manager makes the page
        // fragments nested fragments of this one.
        GamePagerNewAdapter mAdapetr = new GamePagerNewAdapter(getChildFragmentManager(), null, userChannelList);
        mViewPager.setAdapter(mAdapetr);
        // Replaces any listener set by an earlier call, so each page change runs selectTab once.
        mViewPager.setOnPageChangeListener(pageListener);

    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page is already current here, so this call does not move the pager; selectTab
            // then brings the tab strip in line with the swipe.
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // type为true时切换到索引2，否则切换到索引1
            if (arg1.getAction().equals(ACTION_TO_TAB)) {
                // A missing extra counts as false and selects index 1; selectTab runs directly as
                // well as through pageListener, which fires only when the page actually changes.
                boolean type = arg1.getBooleanExtra("type", false);
                if (type) {
                    selectTab(2);
                    mViewPager.setCurrentItem(2);
                } else {
                    selectTab(1);
                    mViewPager.setCurrentItem(1);
                }

            }

        }
    };

    /**
     * Registers on the host activity, which is available in onCreate because the fragment is
     * attached by then; onDestroy unregisters the same receiver object.
     */
    private void init() {
        // 注册广播
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction(ACTION_TO_TAB); // 动态注册
        getActivity().registerReceiver(myBroadcastReceiver, dynamic_filter);

    }

    /**
     * Nothing is loaded here; the screen's setup happens in doInitFindView through setChangelView.
     */
    @Override
    public void doInitData() {
    }

    /**
     * 销毁时解除广播注册
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on the fragment still being attached in onDestroy, which holds in the normal
        // lifecycle because detaching comes afterwards.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

}
