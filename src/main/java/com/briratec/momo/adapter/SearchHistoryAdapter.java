/*
 * Supplies saved search terms as tag views, one History name each. The list starts empty and is
 * replaced as a whole through setData, which also redraws.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史标签适配器（FlowTagLayout）
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<History> list = new ArrayList<History>();

	public SearchHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<History> list) {
		// A null argument becomes an empty list, so getCount never sees null; a non-null list is
		// kept as given, not copied.
		this.list = list == null ? new ArrayList<History>() : list;
		notifyDataSetChanged();
	}

	public void upDate(List<History> list) {
		// Does exactly what setData does.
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
			convertView = inflater.inflate(R.layout.adapter_search_history, parent, false);
		}
		// No holder is kept, so the text view is looked up on every bind, whether or not the view
		// was recycled.
		TextView tv = (TextView) convertView.findViewById(R.id.tv_search_history);
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
