/*
 * Builds one fragment page per channel. A channel whose channel value is "app" gets a
 * SoftListFragment and any other gets a MainGameListFragment, each created from the channel's
 * name.
 */
package com.briratec.momo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.briratec.momo.fragment.MainGameListFragment;
import com.briratec.momo.fragment.SoftListFragment;
import com.briratec.momo.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择的栏目，一个栏目一页：应用栏目（channel 为 "app"）是应用列表，其他是该类型的游戏榜单。
 * 栏目的 name 是向服务器请求的类型
 */
public class GamePagerNewAdapter extends FragmentPagerAdapter {

	private List<ChannelItem> channelList;

	public GamePagerNewAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<ChannelItem> channelList) {
		super(fm);
		// The list is held by reference, so changes to it show up in getCount, getItem and
		// getPageTitle.
		this.channelList = channelList;
	}

	@Override
	public Fragment getItem(int position) {
		ChannelItem item = channelList.get(position);
		if ("app".equals(item.getChannel())) {
			return SoftListFragment.newInstance(item.getName());
		}
		return MainGameListFragment.newInstance(item.getName());
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter uses this id to find a page's cached fragment, so each cached
		// fragment is tied to its position.
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		ChannelItem item = channelList.get(position);
		// A null or empty nickname falls back to the channel name.
		return TextUtils.isEmpty(item.getNickname()) ? item.getName() : item.getNickname();
	}
}
