/*
 * Pages through a fragment list supplied by the caller, which setFragments can swap out at
 * runtime.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {
	
	private FragmentManager fm;
	private List<Fragment> fragmentList;
	private Context context;

	public MainFragmentAdapter(Context context,FragmentManager fm, List<Fragment> fragmentList) {
		
		super(fm);
		this.context = context;
		this.fm = fm;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentList.get(arg0);		
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged treat every page as removed, so
		// setFragments rebuilds all pages.
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return fragmentList.size();
	}

	public void setFragments(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// Ids come from each fragment's hashCode, so a different fragment at the same position
		// gets a new tag instead of reusing the old page.
		return fragmentList.get(position).hashCode();
	}
}
