/*
 * Hosts the collection screen: a ViewPager filled by CollectionPagersAdapter, three text tabs, and
 * an edit/done button in the title bar. Tapping a tab and swiping a page both go through
 * setVisibility, which colours the matching tab and moves the pager. The edit button's text holds
 * its state; each tap forwards true or false to whichever of three listener slots have been filled
 * through the public setters.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CollectionPagersAdapter;
import com.briratec.momo.utils.UIUtils;

/**
 * 收藏界面
 */
public class CollectionActivity extends ITMOBaseActivity implements OnClickListener {

    /**
     * 外框控件
     */
    private LinearLayout ly_title;
    private LinearLayout lay_back;
    private TextView tvLay;
    /**
     * Shown as the edit toggle; its text, "编辑" or "完成", is the only record of edit mode.
     */
    private TextView tv_download;

    //按钮
    private TextView tv_item1;
    private TextView tv_item2;
    private TextView tv_item3;
    //切换页面
    private ViewPager vp_collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        doInitFindView();
        // Runs after doInitFindView, because it needs vp_collection.
        doInitData();
    }

    @Override
    public void doInitFindView() {
        super.doInitFindView();
        ly_title = (LinearLayout) findViewById(R.id.ly_title);
        ly_title.setBackgroundColor(UIUtils.getThemeColor());
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        tvLay = (TextView) findViewById(R.id.tv_title);
        tv_download = (TextView) findViewById(R.id.tv_download);

        vp_collection = (ViewPager) findViewById(R.id.vp_collection);

        tv_item1 = (TextView) findViewById(R.id.tv_item1);
        tv_item2 = (TextView) findViewById(R.id.tv_item2);
        tv_item3 = (TextView) findViewById(R.id.tv_item3);

        vp_collection.setOnPageChangeListener(collectionChangeListener);
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);

        //标题内容
        tvLay.setText(getString(R.string.main_collection));
        tv_download.setVisibility(View.VISIBLE);

        //返回
        lay_back.setOnClickListener(CollectionActivity.this);
        tv_download.setOnClickListener(this);
    }

    @Override
    public void doInitData() {
        // The adapter is given null as its third argument.
        vp_collection.setAdapter(new CollectionPagersAdapter(CollectionActivity.this,
                getSupportFragmentManager(), null));
    }

    ViewPager.OnPageChangeListener collectionChangeListener = new ViewPager.OnPageChangeListener() {

        // The page is already current here; the call to setVisibility updates the tab colours
        // after a swipe.
        public void onPageSelected(int position) {
            vp_collection.setCurrentItem(position);
            setVisibility(position);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Resets all three tabs to black, then highlights one and moves the pager. An index outside 0
     * to 2 leaves every tab black and the page unchanged.
     */
    private void setVisibility(int checkedId) {
        tv_item1.setTextColor(getResources().getColor(R.color.black));
        tv_item2.setTextColor(getResources().getColor(R.color.black));
        tv_item3.setTextColor(getResources().getColor(R.color.black));
        switch (checkedId) {

            case 0:
                vp_collection.setCurrentItem(checkedId);
                tv_item1.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                break;
            case 1:
                vp_collection.setCurrentItem(checkedId);
                tv_item2.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                break;
            case 2:
                vp_collection.setCurrentItem(checkedId);
                tv_item3.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_item1:
                setVisibility(0);
                break;
            case R.id.tv_item2:
                setVisibility(1);
                break;
            case R.id.tv_item3:
                setVisibility(2);
                break;
            case R.id.lay_back:
                finish();
                // Plays the slide-out animation for the closing screen; this is called after
                // finish.
                overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
                break;
            case R.id.tv_download:
                // The text changes only when at least one listener is set, so with no listener
                // registered the button stays on "编辑".
                if (tv_download.getText().toString().equals("编辑")) {
                    if (listener != null) {
                        listener.hasSelect(true);
                        tv_download.setText("完成");
                    }
                    if (listeners != null) {
                        listeners.hasSelect(true);
                        tv_download.setText("完成");
                    }
                    if (listenerT != null) {
                        listenerT.hasSelect(true);
                        tv_download.setText("完成");
                    }
                } else if (tv_download.getText().toString().equals("完成")) {
                    if (listener != null) {
                        listener.hasSelect(false);
                        tv_download.setText("编辑");
                    }
                    if (listeners != null) {
                        listeners.hasSelect(false);
                        tv_download.setText("编辑");
                    }
                    if (listenerT != null) {
                        listenerT.hasSelect(false);
                        tv_download.setText("编辑");
                    }
                }
                break;
        }

    }

    /**
     * Three separate slots that each hold one listener. A later set call replaces the earlier one,
     * and an unset slot is skipped when the edit button is tapped.
     */
    private EditorClickListener listener = null;
    private EditorClickListeners listeners = null;
    private EditorClickListenerT listenerT = null;

    public void setEditorClickListener(EditorClickListener l) {
        listener = l;
    }
    public void setEditorClickListeners(EditorClickListeners l) {
        listeners = l;
    }
    public void setEditorClickListenerT(EditorClickListenerT l) {
        listenerT = l;
    }

    /**
     * All three interfaces share one signature: hasSelect(true) when entering edit mode and false
     * when leaving it.
     */
    public interface EditorClickListener {
        void hasSelect(boolean flag);
    }

    public interface EditorClickListeners {
        void hasSelect(boolean flag);
    }

    public interface EditorClickListenerT {
        void hasSelect(boolean flag);
    }
}
