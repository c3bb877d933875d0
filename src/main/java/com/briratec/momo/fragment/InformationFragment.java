/*
 * Shows information posts as a horizontal strip of label tabs over a pager with one page per
 * label, and keeps the two in step. Labels come from the locally stored tag data, or from a
 * built-in default list when none are stored; the same list names the tabs and feeds the pager
 * adapter. Tapping a tab moves the pager, and a page change recolors the tabs and scrolls the
 * strip through selectTab. A separate tag button opens a web page in WebViewActivity, logs a
 * statistics event and plays a slide transition.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.adapter.InformationAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.ChannelManage;
import com.briratec.momo.model.LabelModel;
import com.briratec.momo.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment implements IResponse, View.OnClickListener {

    private View mRootView;

    /**
     * ViewPager 展示数据内容
     **/
    private ViewPager vp_information;
    private InformationAdapter adapter;
    /**
     * 标签
     **/
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    RelativeLayout rl_column;
    TextView columnTextView;
    ImageView columnImageView;
    //标签筛选按钮
    private LinearLayout ll_tag;
    /**
     * 单个标签宽度
     **/
    private int mItemWidth = 0;
    /**
     * Display width in pixels, read in onActivityCreated before initTabColumn divides it among the
     * tabs and before selectTab uses it for centering.
     */
    private int mScreenWidth = 0;
    /**
     * 标签展示数据集合
     **/

    private List<LabelModel> userChannelList = new ArrayList<LabelModel>();
    /**
     * Tab highlighted when the strip is built; selectTab keeps it current.
     */
    private int columnSelectIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; the check below detaches the cached view from a
        // container it was added to earlier, since a view cannot have two parents.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_infomation_info, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * 在onCreateView调用之后创建
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // Order matters: views must be found before the strip is built, the label list must be
        // loaded before tabs are made from it, and doInitData creates the adapter last from that
        // same list, so tab i and page i match.
        doInitFindView();
        initColumnData();
        initTabColumn();
        doInitData();
    }

    /**
     * Both this and onClick below are empty, so tab and tag-button clicks are handled only by
     * their own listeners.
     */
    @Override
    public void onBoardCast(int what, Object... params) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void doInitFindView() {
        vp_information = (ViewPager) mRootView.findViewById(R.id.vp_information);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mRootView.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) mRootView.findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) mRootView.findViewById(R.id.rl_column);
        ll_tag = (LinearLayout) mRootView.findViewById(R.id.ll_tag);
        // Opens the gallery page in WebViewActivity with a title from resources and records a
        // statistics event under that same title.
        ll_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent wikiIntent = new Intent(getActivity(), WebViewActivity.class);
                wikiIntent.putExtra("url", "http://mobile.appvendor.example/tuku");
                wikiIntent.putExtra("title", getString(R.string.infor_gif));
                startActivity(wikiIntent);
                // 百度统计事件
                StatService.onEvent(getActivity(), "id_gif", getString(R.string.infor_gif), 1);
                // The transition is set right after startActivity so that it applies to this
                // launch.
                getActivity().overridePendingTransition(
                        R.anim.main_download_in_right,
                        R.anim.main_download_out_right);
            }
        });
        // The listener keeps the tab strip in step with swipes by calling selectTab.
        vp_information.setOnPageChangeListener(InformationChangeListener);
    }

    @Override
    public void doInitData() {
        // Built after initColumnData, so the adapter receives the final label list; the child
        // fragment manager makes the pages nested fragments of this one.
        adapter = new InformationAdapter(getActivity(), getChildFragmentManager(), null, userChannelList);
        vp_information.setAdapter(adapter);
    }

    /**
     * 初始化Column栏目数据
     */
    private void initColumnData() {
        // Reads the stored tags through the application's SQL helper; a non-empty result is used
        // as is.
        userChannelList = ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper()).getTagInfor();
        if (userChannelList != null && userChannelList.size() > 0) {
            /***
             * 如果已经保存本地，则取本地的数据
             */

        } else {
            /**
             * 用默认的进行初始化
             */
            userChannelList.clear();
            // The empty stored list is cleared and the field then refers to the shared default
            // list itself, with no copy made.
            userChannelList = ChannelManage.defaultPostModels;
        }
    }

    /**
     * ViewPager切换监听方法
     */
    ViewPager.OnPageChangeListener InformationChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page is already current here, so no move happens; selectTab repaints the strip
            // for the swiped-to page.
            vp_information.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * 初始化栏目列表
     */
    private void initTabColumn() {
        // Clears tabs from a previous build so that a second onActivityCreated on the cached view
        // does not duplicate them.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // One spare slot in the divisor: 5 labels on a 720-pixel screen give 720 / 6 = 120 pixels
        // each, 600 in total; with no labels the divisor is 1 and no tab is built.
        mItemWidth = mScreenWidth / (count + 1); // 一个Item宽度
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
                mRadioGroup_content, null, null, null, rl_column);

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout local = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.column_radio_item, null);
            columnTextView = (TextView) local.findViewById(R.id.tv_game_item_tag);
            columnImageView = (ImageView) local.findViewById(R.id.iv_game_item_tag);
            columnTextView.setText(userChannelList.get(i).getNickname());
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(getResources().getColorStateList(R.color.main_btn_color_no_click));
                columnImageView.setVisibility(View.VISIBLE);
            }
            // Finds the tapped tab by reference among the children and moves the pager to its
            // index; the resulting page change runs selectTab, which scrolls the strip.
            local.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            TextView tt = (TextView) localView.findViewById(R.id.tv_game_item_tag);
                            tt.setTextColor(getResources().getColor(R.color.main_home_tab));
                            ImageView image = (ImageView) localView.findViewById(R.id.iv_game_item_tag);
                            image.setVisibility(View.INVISIBLE);

                        } else {
                            TextView tt = (TextView) localView.findViewById(R.id.tv_game_item_tag);
                            tt.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                            //下标图片显示
                            ImageView image = (ImageView) localView.findViewById(R.id.iv_game_item_tag);
                            image.setVisibility(View.VISIBLE);
                            vp_information.setCurrentItem(i);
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
        // Kept so a later rebuild of the strip highlights the same tab.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            LinearLayout checkView = (LinearLayout) mRadioGroup_content
                    .getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Centers the tab on screen: with left 600, width 120 and a 720-pixel screen, x = 600
            // + 60 - 360 = 300.
            int x = l + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(x, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Repaints every tab so only tab_postion keeps the highlight color and a visible
            // underline.
            LinearLayout checkView = (LinearLayout) mRadioGroup_content
                    .getChildAt(j);
            if (j == tab_postion) {
                TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
                tt.setTextColor(getResources().getColor(
                        R.color.main_btn_color_no_click));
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
}
