/*
 * Pages cover images of WallpaperSpecialModel items in a ViewPager, with one ScaleImageView per
 * item built in advance by setWallpapersList. Each image's tag is its list index, which onClick
 * uses to find the model and open RingListActivity with its id as ring_info. instantiateItem sets
 * the size and loads the cover each time a page is attached, while destroyItem only detaches the
 * view, which stays in viewList for later reuse.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briratec.momo.R;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class RingRecommendAdapter extends PagerAdapter implements View.OnClickListener {
	private Context context;
	private List<View> viewList;
	private List<WallpaperSpecialModel> wallpapersList;

	public RingRecommendAdapter(List<WallpaperSpecialModel> wallpapersList, Context context) {
		this.context = context;
		setWallpapersList(wallpapersList);
	}

	/**
	 * A null list becomes empty, which gives zero pages.
	 */
	private void setWallpapersList(List<WallpaperSpecialModel> wallpapersList) {
		if (wallpapersList == null) {
			wallpapersList = new ArrayList<WallpaperSpecialModel>();
		}
		this.wallpapersList = wallpapersList;
		viewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < wallpapersList.size(); ++i) {
			ScaleImageView imageView = (ScaleImageView) inflater.inflate(
					R.layout.item_wallpaper_scaleimageview, null);
			// The index tag ties a clicked view back to its model in onClick; with three items the
			// tags are 0, 1 and 2.
			imageView.setTag(i);
			imageView.setOnClickListener(this);
			viewList.add(imageView);
		}
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		ScaleImageView iv = (ScaleImageView) view;
		WallpaperSpecialModel model = wallpapersList.get(position);
		iv.setImageWidth(model.getWidth());
		iv.setImageHeight(model.getHeight());
		PhotoUtil.displayWidthsImage(model.getCover(), iv);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view itself, since instantiateItem returns the same view it adds
		// to the container.
		return arg0 == arg1;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		WallpaperSpecialModel model = wallpapersList.get(position);
		Intent intent = new Intent(context, RingListActivity.class);
		intent.putExtra("ring_info", model.getId());
		context.startActivity(intent);
		System.out.println("WallpaperRecommendAdapter===" + model.getId());
	}
}
