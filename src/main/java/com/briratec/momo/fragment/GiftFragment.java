/*
 * Shows gifts in a three-page pager headed by three text labels, each with an indicator image.
 * Label taps and page swipes both end in setVisibility, which clears all three labels, highlights
 * the one for the given index and moves the pager there, so labels and pager agree whichever way
 * the user navigates. The pager opens on its middle page, and after a successful login result the
 * views are looked up again and the adapter is recreated so the pages are rebuilt.
 */
package com.briratec.momo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.UserCenterActivity;
import com.briratec.momo.adapter.GiftPagersAdapter;
import com.briratec.momo.interfaces.IResponse;

public class GiftFragment extends ITMOBaseFragment implements IResponse,
        View.OnClickListener {

    private View mRootView;
    private ViewPager vp_gift;
    private TextView tv_item1, tv_item2, tv_item3;
    private ImageView img_item1, img_item2, img_item3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls return the same view object.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_gift_info, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached in doInitFindView before doInitData sets the adapter and page, so
        // the move to the middle page already reaches giftChangeListener.
        doInitFindView();
        doInitData();
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // No message changes this screen; case 1 only breaks.
        switch (what) {
            case 1:

                break;

            default:
                break;
        }

    }

    @Override
    public void doInitFindView() {
        vp_gift = (ViewPager) mRootView.findViewById(R.id.vp_gift);
        tv_item1 = (TextView) mRootView.findViewById(R.id.tv_item1);
        tv_item2 = (TextView) mRootView.findViewById(R.id.tv_item2);
        tv_item3 = (TextView) mRootView.findViewById(R.id.tv_item3);

        img_item1 = (ImageView) mRootView.findViewById(R.id.img_item1);
        img_item2 = (ImageView) mRootView.findViewById(R.id.img_item2);
        img_item3 = (ImageView) mRootView.findViewById(R.id.img_item3);

        // Swipes reach setVisibility through this listener, which repaints the labels for the new
        // page.
        vp_gift.setOnPageChangeListener(giftChangeListener);

        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
    }

    /**
     * Creates a fresh adapter on each call, so a second call after login replaces the pages;
     * moving to page 1 changes the page from 0 and so fires giftChangeListener, which highlights
     * the middle label.
     */
    @Override
    public void doInitData() {

        // 关联ViewPagers
        vp_gift.setAdapter(new GiftPagersAdapter(getActivity(), getChildFragmentManager(), null));
        //设置礼物界面默认显示在正中间
        vp_gift.setCurrentItem(1);
    }

    /**
     * Index 0, 1 or 2 selects the first, second or third label; any other value leaves all three
     * unhighlighted and the pager where it is. When setCurrentItem moves to a different page, the
     * pager fires onPageSelected, which calls this method again with the same index and repaints
     * the same state.
     */
    private void setVisibility(int checkedId) {

        img_item1.setVisibility(View.INVISIBLE);
        img_item2.setVisibility(View.INVISIBLE);
        img_item3.setVisibility(View.INVISIBLE);

        tv_item1.setTextColor(getResources().getColor(R.color.black));
        tv_item2.setTextColor(getResources().getColor(R.color.black));
        tv_item3.setTextColor(getResources().getColor(R.color.black));

        switch (checkedId) {
            case 0:
                vp_gift.setCurrentItem(checkedId);
                img_item1.setVisibility(View.VISIBLE);
                tv_item1.setTextColor(getResources().getColor(
                        R.color.main_btn_color_no_click));
                break;
            case 1:
                vp_gift.setCurrentItem(checkedId);
                img_item2.setVisibility(View.VISIBLE);
                tv_item2.setTextColor(getResources().getColor(
                        R.color.main_btn_color_no_click));
                break;
            case 2:
                vp_gift.setCurrentItem(checkedId);
                img_item3.setVisibility(View.VISIBLE);
                tv_item3.setTextColor(getResources().getColor(
                        R.color.main_btn_color_no_click));
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Label ids map to page indexes 0, 1 and 2 in order; clicks on other views do nothing.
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
            default:
                break;
        }

    }

    /*
     * 礼物界面ViewPager监听器
     */
    ViewPager.OnPageChangeListener giftChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The page is already current here, so the pager does not move; the labels are
            // repainted for the page the user swiped to.
            vp_gift.setCurrentItem(position);
            setVisibility(position);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the login request code rebuilds the views and the adapter;
        // any other result leaves the screen as it was.
        if (UserCenterActivity.RESULT_REQUEST_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
            doInitFindView();
            doInitData();
        }
    }

}
