/*
 * Shows a ViewPager of collection pages under three text tabs and keeps the highlighted tab
 * matched to the current page. A tab click and a page swipe both end in setVisibility. That method
 * paints every tab black, paints the tab for the chosen index in the highlight color and moves the
 * pager to that index. onActivityCreated must call doInitFindView before doInitData, because the
 * adapter is set on the pager field that the lookup fills.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CollectionPagersAdapter;
import com.briratec.momo.interfaces.IResponse;

public class CollectionFragment extends ITMOBaseFragment implements
        IResponse, View.OnClickListener {
    /**
     * Inflated once and kept, so each later onCreateView hands back the same view tree instead of
     * a fresh one.
     */
    private View mRootView;
    private ViewPager vp_collection;
    private TextView tv_item1;
    private TextView tv_item2;
    private TextView tv_item3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_collection_info,
                    null);
        }
        // A reused root may still sit in the container of an earlier view, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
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
    public void onBoardCast(int what, Object... param) {

    }

    @Override
    public void doInitFindView() {
        vp_collection = (ViewPager) mRootView
                .findViewById(R.id.vp_collection);
        tv_item1 = (TextView) mRootView.findViewById(R.id.tv_item1);
        tv_item2 = (TextView) mRootView.findViewById(R.id.tv_item2);
        tv_item3 = (TextView) mRootView.findViewById(R.id.tv_item3);

        // Swipes reach setVisibility through this listener, so the tab colors follow the page even
        // when no tab was clicked.
        vp_collection.setOnPageChangeListener(collectionChangeListener);

        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
    }

    @Override
    public void doInitData() {
        // Pages come from CollectionPagersAdapter on the child fragment manager, so the fragments
        // it shows are nested in this one.
        vp_collection.setAdapter(new CollectionPagersAdapter(getActivity(),
                getChildFragmentManager(), null));
    }

    ViewPager.OnPageChangeListener collectionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int checkedId) {
            vp_collection.setCurrentItem(checkedId);
            setVisibility(checkedId);
        }
    };

    /**
     * Resets all three tabs to black, then highlights the tab matching checkedId and shows its
     * page. For 1, tv_item2 takes the highlight color and the pager moves to page 1. Any index
     * outside 0 to 2 leaves every tab black and the pager where it was.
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
    public void onClick(View v) {
        // Maps each tab id to its page index 0, 1 or 2; clicks from any other view change nothing.
        switch (v.getId()) {
            case R.id.tv_item1:
                setVisibility(0);
                break;
            case R.id.tv_item2:
                setVisibility(1);
                break;
            case R.id.tv_item3:
                setVisibility(2);
                break;
        }
    }
}
