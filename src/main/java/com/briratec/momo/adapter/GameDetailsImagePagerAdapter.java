/*
 * Feeds a ViewPager with one zoomable PhotoView per image path, creating the view when a page is
 * needed and removing it when the pager drops that page.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.briratec.momo.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏图片浏览：每页一张可缩放的图片，地址可以是网址，也可以是本地文件路径（下载的壁纸）。
 */
public class GameDetailsImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> imageList;

	public GameDetailsImagePagerAdapter(Context context, List<String> imageList) {
		this.context = context;
		// A null list becomes an empty one, so getCount and get never see null.
		this.imageList = imageList == null ? new ArrayList<String>() : imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the PhotoView itself as the page key, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		String path = imageList.get(position);
		// 本地文件路径要加上file://才能被图片加载器读取
		if (path != null && path.startsWith("/")) {
			path = "file://" + path;
		}
		PhotoUtil.displayImage1(path, photoView);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
