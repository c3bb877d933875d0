/*
 * Opens a list of information items for one label. It reads the chosen label and the full label
 * list from the "bundle_type" bundle, titles the page, and adds an InformationListFragment built
 * from both into the realtabcontent container. Resume and pause are reported to StatService.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.fragment.InformationListFragment;
import com.briratec.momo.model.LabelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表页
 */
public class InformationActivity extends ITMOBaseActivity implements View.OnClickListener {
	private LabelModel type;
	private List<LabelModel> AllType;
	private LinearLayout lay_back;
	private TextView tvLay;
	private InformationListFragment fragment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collection);

		// init must run first: doInitFindView takes the title from type, and doInitData passes
		// type and AllType to the fragment.
		init();

		doInitFindView();

		doInitData();
	}

	private void init() {
		Bundle bundle = new Bundle();
		AllType = new ArrayList<LabelModel>();
		// The empty Bundle made above is replaced here, so the launching intent must carry a
		// "bundle_type" bundle holding "information_type" and "lable_type".
		bundle = this.getIntent().getBundleExtra("bundle_type");//获得Intent的Bundle
		type = (LabelModel) bundle.getSerializable("information_type");
		AllType = bundle.getParcelableArrayList("lable_type");
	}

	public void doInitFindView() {
		super.doInitFindView();

		lay_back = (LinearLayout) this.findViewById(R.id.lay_back);
		tvLay = (TextView) this.findViewById(R.id.tv_title);
		
		// When the intent's "isFash" extra is true, a fixed title is shown instead of the label's
		// nickname.
		boolean isFash =this.getIntent().getBooleanExtra("isFash", false);
		if(isFash){
		  tvLay.setText("潮流2ch");
		}else{
		tvLay.setText(type.getNickname());
		}
		
		// The layout is shared with the collection screen, so the fragment container is shown and
		// the collection info section is hidden.
		this.findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
		this.findViewById(R.id.ll_collection_info).setVisibility(View.GONE);
		lay_back.setOnClickListener(this);
	}
	
	public void doInitData() {
		fragment = InformationListFragment.newInstance(type, (ArrayList<LabelModel>) AllType);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.realtabcontent, fragment);
		ft.commit();
		super.doInitData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
