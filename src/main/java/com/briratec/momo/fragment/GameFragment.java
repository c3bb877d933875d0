/*
 * Shows a game screen whose ViewPager holds the four game-list pages from GamePagerAdapter, with a
 * row of four text tabs and underline images kept in step with it. onActivityCreated binds the
 * views and listeners, then sets the adapter and requests the tag list with this fragment as the
 * IResponse. The reply arrives in onBoardCast and fills tagList. Tapping a tab and swiping both
 * lead into setVisibility, and tapping the tag bar opens a TagPopupWindow over tagList.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GamePagerAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.TagPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment implements IResponse,View.OnClickListener {

	private View mRootView;
	private AQuery aq;
	
	/**
	 * Count handed to the tag-list request in doInitData.
	 */
	private	int				num					= 20;
	/**
	 * Sent with the tag-list request and also given to the TagPopupWindow.
	 */
	private String 			type 				= "tag_game";

	private TextView		tv_item1,	tv_item2,		tv_item3,
							tv_item4;
	private 				ImageView img_item1,img_item2,	
							img_item3,	img_item4,	img_tag;
	private 				LinearLayout ll_tag;
	
	private ViewPager 		vp_game;
	
	
	/**
	 * onBoardCast fills this list in place, so the popup receives the same list object on every
	 * click. The list stays empty until the reply arrives.
	 */
	private List<String>	tagList				= new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the fragment's view is recreated, so it is built once and
		// reused.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_info, null);
		}
		// A reused root may still be attached to its previous container, so it is detached first,
		// because adding a view that already has a parent throws.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before doInitData runs, because doInitData uses vp_game.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		vp_game = (ViewPager) mRootView.findViewById(R.id.vp_game);
		tv_item1 = (TextView) mRootView.findViewById(R.id.tv_item1);
		tv_item2 = (TextView) mRootView.findViewById(R.id.tv_item2);
		tv_item3 = (TextView) mRootView.findViewById(R.id.tv_item3);
		tv_item4 = (TextView) mRootView.findViewById(R.id.tv_item4);
		
		img_item1 = (ImageView) mRootView.findViewById(R.id.img_item1);
		img_item2 = (ImageView) mRootView.findViewById(R.id.img_item2);
		img_item3 = (ImageView) mRootView.findViewById(R.id.img_item3);
		img_item4 = (ImageView) mRootView.findViewById(R.id.img_item4);
		
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);
		tv_item4.setOnClickListener(this);
				
		// A swipe reports the new page through onPageSelected, which keeps the tab highlight in
		// step.
		vp_game.setOnPageChangeListener(GamePagerChangeListener);
		
		img_tag = (ImageView) mRootView.findViewById(R.id.img_tag);
		ll_tag = (LinearLayout) mRootView.findViewById(R.id.ll_tag);
		ll_tag.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// The child fragment manager is used because the pages are nested inside this fragment.
		vp_game.setAdapter(new GamePagerAdapter(getActivity(),
				getChildFragmentManager(), null));
		
		aq = new AQuery(this.getActivity());
		// This fragment is passed as the IResponse, so the tag list comes back through
		// onBoardCast.
		CommandHelper.getTagShowList(aq, this, num, 5,
				type);
	}

	/**
	 * Clears every tab's underline and colour, then highlights only the tab at checkedId and moves
	 * the pager there. An index outside 0 to 3 leaves all tabs plain and the page unchanged. For
	 * example, tapping tv_item3 calls setVisibility(2), which selects page 2. The pager then fires
	 * onPageSelected(2), which calls this method again, and that second call moves nothing because
	 * page 2 is already current.
	 */
	public void setVisibility(int checkedId){
		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		img_item3.setVisibility(View.INVISIBLE);
		img_item4.setVisibility(View.INVISIBLE);
		
		tv_item1.setTextColor(getResources().getColor(R.color.black));
		tv_item2.setTextColor(getResources().getColor(R.color.black));
		tv_item3.setTextColor(getResources().getColor(R.color.black));
		tv_item4.setTextColor(getResources().getColor(R.color.black));
		
		switch (checkedId) {
		case 0:
			vp_game.setCurrentItem(0);
			img_item1.setVisibility(View.VISIBLE);
			tv_item1.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		case 1:
			vp_game.setCurrentItem(1);
			img_item2.setVisibility(View.VISIBLE);
			tv_item2.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		case 2:
			vp_game.setCurrentItem(2);
			img_item3.setVisibility(View.VISIBLE);
			tv_item3.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		case 3:
			vp_game.setCurrentItem(3);
			img_item4.setVisibility(View.VISIBLE);
			tv_item4.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only page selection is handled, and the scroll callbacks are left empty.
	 */
	ViewPager.OnPageChangeListener GamePagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			setVisibility(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	@Override
	public void onClick(View v) {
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
		case R.id.tv_item4:
			setVisibility(3);
			break;
		// Each tap builds a new popup anchored to ll_tag, and img_tag is passed for its show and
		// dismiss handling.
		case R.id.ll_tag: 
			TagPopupWindow tag = new TagPopupWindow(getActivity(), ll_tag, tagList, type);
			tag.setOnDismissListener(img_tag);
			tag.showOpWindow(img_tag);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics library tracks the time this fragment
		// is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Only a what of 1 whose first parameter is the tag-show URL key is handled. The list in
		// params[1] replaces the contents of tagList rather than the reference, so anything
		// holding tagList sees the new tags.
		if(1 == what &&params.length >0){
			if(params[0].equals(CommandHelper.URL_KEYWORD_TAG_SHOW)&&params[1]!=null){
				List<String> temp = (List<String>) params[1];
				tagList.clear();
				tagList.addAll(temp);
			}
		}
	}

}
