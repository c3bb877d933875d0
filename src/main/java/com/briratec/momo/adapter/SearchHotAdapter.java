/*
 * Supplies hot search keywords as tag views, one string each. The list starts empty and is
 * replaced through setData, which also redraws.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索标签适配器（FlowTagLayout）
 */
public class SearchHotAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list = new ArrayList<String>();

	public SearchHotAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<String> list) {
		// Null becomes an empty list; a non-null list is held as given, so later changes to it
		// show after the next notify.
		this.list = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	public void upDate(List<String> list) {
		// Same as setData.
		setData(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_search_hot, parent, false);
		}
		// The text view is looked up on every bind because no holder is stored.
		TextView tv = (TextView) convertView.findViewById(R.id.tv_search_hot_item);
		tv.setText(list.get(position));
		return convertView;
	}
}
