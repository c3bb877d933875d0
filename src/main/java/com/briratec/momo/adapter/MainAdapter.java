package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.GameClassifyagment;
import com.briratec.momo.fragment.MainFragment;
import com.briratec.momo.fragment.MenuAppointmentFragment;
import com.briratec.momo.fragment.MenuGameOpenTimeFragment;
import com.briratec.momo.fragment.MenuGiftFragment;
import com.briratec.momo.fragment.MenuInfomationFragment;
import com.briratec.momo.fragment.MenuNewGameFragment;
import com.briratec.momo.fragment.MenuRankFragment;
import com.briratec.momo.fragment.MenuStrategyFragment;
import com.briratec.momo.fragment.WebViewFragment;
import com.briratec.momo.model.ChannelItem;

import java.util.List;

/**
 * Main pager. Fixed channel fragments are created once with the adapter and reused; other channels
 * get a new WebViewFragment.
 */
public class MainAdapter extends FragmentPagerAdapter {

	private Context context;
	private MainFragment mf = new MainFragment();
	private MenuGameOpenTimeFragment mgtf = new MenuGameOpenTimeFragment();
	private MenuGiftFragment mgf = new MenuGiftFragment();
	private MenuRankFragment mrf = new MenuRankFragment();
	private GameClassifyagment gcf = new GameClassifyagment();
	private MenuStrategyFragment msf = new MenuStrategyFragment();
	private MenuInfomationFragment mif = new MenuInfomationFragment();
	private MenuAppointmentFragment maf = new MenuAppointmentFragment();
	private MenuNewGameFragment newGameFragment = new MenuNewGameFragment();

	private List<ChannelItem> type;

	public MainAdapter(Context context, FragmentManager fm, List<Fragment> lists, List<ChannelItem> type) {
		super(fm);
		this.context = context;
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 is always MainFragment, whatever its orderId. At other positions, orderId 7,
		// 4, 2, 6, 5, 8, 3 and 9 each map to one fragment held in a field. Any other id builds a
		// WebViewFragment from the channel's content.
		return position == 0 ? mf : (type.get(position).getOrderId() == 7 ? mgtf	: (type.get(position).getOrderId() == 4 ? mgf 
			: (type.get(position).getOrderId() == 2 ? gcf
			: (type.get(position).getOrderId() == 6 ? msf
			: (type.get(position).getOrderId() == 5 ? mif
			: (type.get(position).getOrderId() == 8 ? maf 
			: (type.get(position).getOrderId() == 3 ? mrf
			: (type.get(position).getOrderId() == 9 ? newGameFragment	: WebViewFragment.newInstance(type.get(position).getContent())))))))));
	}

	@Override
	public int getCount() {
		return type.size();
	}

	@Override
	public long getItemId(int position) {
		// Position 0 and each fixed fragment (orderId 2 to 9) keep one id; a web channel is keyed by
		// its channel id, kept apart from those.
		int orderId = type.get(position).getOrderId();
		return position == 0 ? Long.MIN_VALUE : (orderId >= 2 && orderId <= 9 ? orderId : -1L - type.get(position).getId());
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/*
	 * 数据源刷新
	 */
	public void setDataSource(List<ChannelItem> type) {
		// FragmentPagerAdapter keeps fragments it has already created, keyed by getItemId, which
		// is the fixed fragment's orderId or the web channel's id here (position 0 has its own id).
		// After a new list arrives, every page is looked up again by that id.
		this.type = type;
		notifyDataSetChanged();
	}

}
