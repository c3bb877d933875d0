/*
 * Shows recommended wallpaper topics as pager pages, one ScaleImageView per topic, all inflated
 * when the list is set. instantiateItem sizes a page from its model and loads the cover. The
 * adapter is itself the click listener for every page. A click reads the index stored in the
 * page's tag and opens WallpaperSpecialActivity for that topic's id.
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
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class WallpaperRecommendAdapter extends PagerAdapter implements View.OnClickListener {

	private Context context;
	private List<WallpaperSpecialModel> wallpapersList;
	private List<View> viewList;

	public WallpaperRecommendAdapter(List<WallpaperSpecialModel> wallpapersList,
			Context context) {
		this.context = context;
		setWallpapersList(wallpapersList);
	}

	private void setWallpapersList(List<WallpaperSpecialModel> wallpapersList) {
		// A null list becomes empty, leaving the pager without pages.
		if (wallpapersList == null)
			wallpapersList = new ArrayList<WallpaperSpecialModel>();
		this.wallpapersList = wallpapersList;
		viewList = new ArrayList<View>();
		ScaleImageView imageView = null;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Counts pages as they are built, so each tag equals that page's index in both lists.
		int position = 0;

		for (WallpaperSpecialModel model : wallpapersList) {
			imageView = (ScaleImageView) inflater.inflate(R.layout.item_wallpaper_scaleimageview,
					null);
			// 以位置作为标签，点击时据此取出对应的专题
			imageView.setTag(position++);
			// One shared listener serves every page, and the tag tells pages apart.
			imageView.setOnClickListener(this);
			viewList.add(imageView);
		}
	}

	@Override
	public int getCount() {
		// viewList has one entry per model, so this equals the topic count.
		return viewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the page; it stays in viewList for reuse.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		ScaleImageView iv = (ScaleImageView) view;
		WallpaperSpecialModel model = wallpapersList.get(position);
		iv.setImageWidth(model.getWidth());
		iv.setImageHeight(model.getHeight());

		// The cover loads once the page has been sized; the container is then cast to ViewPager
		// before the page is added to it.
		PhotoUtil.displayWidthsImage(model.getCover(), iv);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void onClick(View v) {
		// Unboxes the index stored when the page was built; a tap on the third page reads 2 and
		// selects wallpapersList.get(2).
		int position = (Integer) v.getTag();
		WallpaperSpecialModel model = wallpapersList.get(position);
		Intent intent = new Intent(context, WallpaperSpecialActivity.class);
		// Only the topic's id is passed to the next screen, not the model.
		intent.putExtra("wallpaper_model", model.getId());
		context.startActivity(intent);

		System.out.println("WallpaperRecommendAdapter===" + model.getId());
	}

}
