/*
 * Pager adapter for download management with three fixed pages, where position i gets the title
 * titleResIdArray[i] and a DownloadGameFragment for type[i].
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.R;
import com.briratec.momo.download.DownloadConstant;
import com.briratec.momo.fragment.DownloadGameFragment;

/**
 * 下载管理的三页：游戏、铃声、壁纸，每页是该类下载的 DownloadGameFragment
 */
public class DownloadPagerAdapter extends FragmentPagerAdapter {
	private Activity context;
	/** 标题和下载类型一一对应 **/
	private int[] titleResIdArray = { R.string.admin_game, R.string.admin_ring,
			R.string.admin_wallpaper };
	/**
	 * Must keep the same length and order as titleResIdArray, since getCount uses that array's
	 * length and getItem indexes this one.
	 */
	private int[] type = { DownloadConstant.DOWNLOAD_GAME,
			DownloadConstant.DOWNLOAD_RING, DownloadConstant.DOWNLOAD_WALLPAPER };

	public DownloadPagerAdapter(Activity context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// For example, position 1 gives a fragment for DOWNLOAD_RING under the admin_ring title.
		return DownloadGameFragment.newInstance(type[position]);
	}

	@Override
	public int getCount() {
		return titleResIdArray.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(titleResIdArray[position]);
	}
}
