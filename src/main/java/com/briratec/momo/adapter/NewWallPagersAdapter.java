/*
 * Supplies one pager page per TagWallpaper in the given list, so the page count equals the list
 * size. Page 0 is a WallpagerNewListFragment; every other page is a WallpagerOthersListFragment.
 * Each fragment is given its tag's name.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.WallpagerNewListFragment;
import com.briratec.momo.fragment.WallpagerOthersListFragment;
import com.briratec.momo.model.TagWallpaper;

import java.util.ArrayList;
import java.util.List;

public class NewWallPagersAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<TagWallpaper> type = new ArrayList<TagWallpaper>();

	public NewWallPagersAdapter(Context context, FragmentManager fm,
			List<Fragment> lists,List<TagWallpaper> type) {
		super(fm);
		this.context = context;
		this.type=type;
	}

	/**
	 * 第一页与其他页使用不同的 Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
		// each page's fragment is normally built once.
		return position == 0 ? WallpagerNewListFragment
				.newInstance(type.get(position).getName()) : WallpagerOthersListFragment
				.newInstance(type.get(position).getName());
	}

	@Override
	public int getCount() {
		return type.size();
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter uses this id to name and find its fragments, so positions must stay
		// mapped to the same tags.
		return position;
	}

}
