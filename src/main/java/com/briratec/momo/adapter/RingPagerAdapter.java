/*
 * Supplies six ringtone tabs to a ViewPager: page titles come from titleResIdArray, and each
 * page's fragment receives the entry of type at the same position as its argument.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.R;
import com.briratec.momo.fragment.RingHotNewFragment;
import com.briratec.momo.fragment.RingListFragment;
import com.briratec.momo.fragment.RingRankingFragment;

public class RingPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private int[] titleResIdArray = { R.string.ring_hot,R.string.ring_digg, R.string.ring_fashion,
			R.string.ring_client, R.string.ring_cartoon, R.string.ring_soyo };
	private String[] type={"hot","new","流行","client","cartoon","soyo"};

	public RingPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 builds RingHotNewFragment, 1 builds RingRankingFragment and 2 to 5 build
		// RingListFragment; position 3, for example, passes "client".
		return position == 0 ? RingHotNewFragment.newInstance(type[position]) : position == 1 ? 
				RingRankingFragment.newInstance(type[position]):
				RingListFragment.newInstance(type[position]);
	}

	@Override
	public int getCount() {
		// The page count follows titleResIdArray, so type needs at least as many entries for
		// getItem to index it.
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
