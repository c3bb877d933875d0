/*
 * Supplies the fragments and tab titles for a five-page FragmentPagerAdapter. getCount and
 * getPageTitle both read the title resource array, so its length fixes the page count. getItem
 * maps each page position through the CLASS_TYPE constants to a new fragment and gives it an empty
 * argument Bundle.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.R;
import com.briratec.momo.fragment.GameListFragment;
import com.briratec.momo.fragment.PhotoFragment;
import com.briratec.momo.fragment.RingFragment;
import com.briratec.momo.fragment.WallpaperFragment;

public class ClassPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The index is the page position, and each entry is a string resource id that getPageTitle
	 * turns into text.
	 */
	private final int[] _title_resid = { R.string.main_game,
			R.string.main_ring, R.string.main_Wallpaper,
			R.string.main_information, R.string.main_admin };

	/**
	 * These values equal page positions, because getItem passes the position straight to
	 * getFragmentFromType. Position 0 builds the list fragment, and positions 3 and 4 both build a
	 * PhotoFragment.
	 */
	public static final int CLASS_TYPE_INFO = 0;
	public static final int CLASS_TYPE_RING = 1;
	public static final int CLASS_TYPE_WALLPAPER = 2;
	public static final int CLASS_TYPE_ATLAS = 3;
	public static final int CLASS_TYPE_FAVORITES = 4;

	private Context mContext;

	public ClassPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.mContext = context;
	}

	/**
	 * Returns null for any type outside 0 to 4, and getItem then skips setting arguments.
	 */
	private Fragment getFragmentFromType(int clazzType) {
		Fragment _fragment = null;
		switch (clazzType) {
		case CLASS_TYPE_ATLAS:
			_fragment = new PhotoFragment();
			break;
		case CLASS_TYPE_INFO:
			_fragment = GameListFragment.newInstance("recommend");
			break;
		case CLASS_TYPE_RING:
			_fragment = new RingFragment();
			break;
		case CLASS_TYPE_WALLPAPER:
			_fragment = new WallpaperFragment();
			break;
		case CLASS_TYPE_FAVORITES:
			_fragment = new PhotoFragment();
			break;
		default:
			break;
		}
		return _fragment;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment _fragment = getFragmentFromType(position);
		if (_fragment != null) {
			Bundle _bundel = new Bundle();
			_fragment.setArguments(_bundel);

		}
		return _fragment;
	}

	@Override
	public int getCount() {
		return _title_resid.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// An out-of-range position gives a null title instead of reading past the array.
		if (position < 0 || position >= _title_resid.length) {
			return null;
		}
		return mContext.getString(_title_resid[position]);
	}

}
