/*
 * Pages four game-list tabs: position i builds a GameListFragment for type[i] with the title from
 * titleResIdArray[i], so the two arrays must stay the same length and order.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.R;
import com.briratec.momo.fragment.GameListFragment;

import java.util.List;

public class GamePagerAdapter extends FragmentPagerAdapter {
	private int[] titleResIdArray = { R.string.game_recommend,
			R.string.game_japan, R.string.game_korea, R.string.game_us };
	/**
	 * Category keys passed to GameListFragment.newInstance, in the same order as titleResIdArray.
	 */
	private String[] type = { "recommend", "jp", "ka", "us" };
	private Context context;

	public GamePagerAdapter(Context context, FragmentManager fm,
			List<Fragment> fragList) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return GameListFragment.newInstance(type[position]);
	}

	@Override
	public int getCount() {
		return titleResIdArray.length;
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter uses this id to find a fragment it already made, so each slot
		// reuses the fragment first created for that position.
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(titleResIdArray[position]);
	}

}
