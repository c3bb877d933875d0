/*
 * Pages one InformationListFragment per label, giving each page its own label and the whole label
 * list. The fragment list passed to the constructor is not kept, and the page count follows the
 * label list's size.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.InformationListFragment;
import com.briratec.momo.model.LabelModel;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends FragmentPagerAdapter {

	private Context context;
	private List<LabelModel> type = new ArrayList<LabelModel>();

	public InformationAdapter(Context context, FragmentManager fm, List<Fragment> lists, List<LabelModel> type) {
		super(fm);
		this.context = context;
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {
		// The cast needs the caller to pass an ArrayList; any other List type throws
		// ClassCastException.
		return InformationListFragment.newInstance(type.get(position),(ArrayList<LabelModel>) type);
	}
	


	@Override
	public int getCount() {
		return type.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}


	/*
	 * 拼接type字符串
	 */
	private String getAllType(List<LabelModel> type) {
		// Every name gets a trailing comma, the last one included: names a and b give "a,b,".
		StringBuffer types = new StringBuffer();
		for (LabelModel model : type) {
			types.append(model.getName() + ",");
		}
		return types.toString();
	}

}
