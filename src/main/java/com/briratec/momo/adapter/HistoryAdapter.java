/*
 * Shows saved search terms as a plain list, with one History name per row.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.History;

import java.util.List;

/**
 * 搜索历史：一行一个搜过的词，点击由 SearchActivity 处理
 */
public class HistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<History> list;

	public HistoryAdapter(Context context, List<History> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty; the caller's list is held by reference, so edits to it
		// appear after the adapter is notified.
		return list == null ? 0 : list.size();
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
		TextView tv_name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_history, null);
			tv_name = (TextView) convertView.findViewById(R.id.tv_history_name);
			// The row has a single text view, so that view is stored as the tag instead of a
			// holder object, and recycled rows fetch it back directly.
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(list.get(position).getName());
		return convertView;
	}
}
