/*
 * Backs a three-page pager of search results for games, ringtones and wallpapers. The
 * titleResIdArray and type arrays run in parallel by index: position 0 pairs the main_game title
 * with SearchResultFragment.GAME, and so on.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.R;
import com.briratec.momo.fragment.SearchResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends FragmentPagerAdapter {

	private int[] titleResIdArray = new int[] { R.string.main_game,
			R.string.main_ring, R.string.main_Wallpaper };
	private String[] type = new String[] { SearchResultFragment.GAME,
			SearchResultFragment.RING, SearchResultFragment.WALLPAPER };
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	private Context context;

	public SearchResultAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls this only when it holds no fragment for the position, and a
		// new fragment is built from that position's type.
		return SearchResultFragment.newInstance(type[position]);
	}

	@Override
	public int getCount() {
		// The page count comes from the titles array, so the type array needs at least as many
		// entries.
		return titleResIdArray.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(titleResIdArray[position]);
	}

}
