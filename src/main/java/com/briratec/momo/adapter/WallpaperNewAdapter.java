/*
 * Drives a two-page pager, with new wallpapers on page 0 and all categories on page 1, each titled
 * from a string resource. The page count follows the title array, and getItem builds a new
 * fragment for the requested index.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.R;
import com.briratec.momo.fragment.CategoriesWallpaper;
import com.briratec.momo.fragment.NewWallpaper;

public class WallpaperNewAdapter extends FragmentPagerAdapter {
	/**
	 * The array's length sets the page count, and its order must match the index mapping in
	 * getItem.
	 */
	private int[] titleResIdArray = {
			R.string.wallpaper_new_wallpaper,
			R.string.wallpaper_all_categories };
	private Context context;

	public WallpaperNewAdapter(Context context, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.context = context;
	}

	@Override
	public Fragment getItem(int i) {
		// Index 0 yields the new-wallpaper page; any other index yields the categories page.
		return i == 0 ? NewWallpaper.newInstance() : CategoriesWallpaper.newInstance();
	}

	@Override
	public int getCount() {
		return titleResIdArray.length;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, the key FragmentPagerAdapter uses to find an existing
		// fragment.
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are resolved from resources on each call.
		return context.getString(titleResIdArray[position]);
	}

}
