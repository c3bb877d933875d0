/*
 * Feeds a pager three GiftListFragment pages, one for each string in the type array, whose length
 * also fixes the page count.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.GiftListFragment;

import java.util.List;

public class GiftPagersAdapter extends FragmentPagerAdapter {
	
	private String[] type = { "install", "all", "myself" };
	
	private Context context;
	public GiftPagersAdapter(Context context , FragmentManager fm, List<Fragment> lists) {
		super(fm);
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int position) {		
		// FragmentPagerAdapter calls this only when no fragment is already attached for the item
		// id, so each call builds a new instance.
		return GiftListFragment.newInstance(type[position]);
	}

	@Override
	public int getCount() {
		return type.length;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id that FragmentPagerAdapter uses to tag and find each page's
		// fragment.
		return position;
	}

}
