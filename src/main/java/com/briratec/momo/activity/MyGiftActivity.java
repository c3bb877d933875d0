/*
 * Shows the current user's gifts by reusing the collection layout and placing a GiftListFragment
 * built with the "myself" type into its realtabcontent container. doInitFindView colours the title
 * bar and hides the collection info block, leaving only the fragment area visible. doInitData then
 * adds the fragment, and the back button closes the screen with a slide animation.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.fragment.GiftListFragment;
import com.briratec.momo.utils.UIUtils;

/**
 * 我的礼包
 */

public class MyGiftActivity extends ITMOBaseActivity implements View.OnClickListener{
	private LinearLayout lay_back;
	private TextView  tvLay;
	private GiftListFragment fragment;
	private LinearLayout ly_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		doInitFindView();
		doInitData();
	}
    @Override
    public void doInitFindView() {
    	super.doInitFindView();
    	ly_title = (LinearLayout) findViewById(R.id.ly_title);
    	ly_title.setBackgroundColor(UIUtils.getThemeColor());
    	lay_back = (LinearLayout) findViewById(R.id.lay_back);
    	tvLay = (TextView) findViewById(R.id.tv_title);
    	tvLay.setText(getString(R.string.gift_me));
    	findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
    	findViewById(R.id.ll_collection_info).setVisibility(View.GONE);
    	lay_back.setOnClickListener(this);
    }
    @Override
    public void doInitData() {
    	fragment = GiftListFragment.newInstance("myself");
        // The fragment is added to the container that doInitFindView has just made visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.realtabcontent, fragment);
        transaction.commit();
    	super.doInitData();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			// The transition is set right after finish so that the closing screen slides out to
			// the left.
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		default:
			break;
		}
	}
}
