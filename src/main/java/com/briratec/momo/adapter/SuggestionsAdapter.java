/*
 * Shows a feedback conversation as chat rows. Each row layout holds both a left and a right
 * bubble, and getView shows exactly one of them depending on the message's is_reply value.
 * setDataSource swaps in a new list and redraws.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.Suggestion;

import java.util.List;

/**
 * 意见反馈 适配器：客服的回复（is_reply 1）在左，用户发出的意见（is_reply 0）在右
 */
public class SuggestionsAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<Suggestion> list;

	public SuggestionsAdapter(Activity context, List<Suggestion> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 换上新的数据并刷新列表
	 */
	public void setDataSource(List<Suggestion> list) {
		// The list is kept as given. Null is allowed and shows an empty conversation because
		// getCount treats it as zero.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private class ViewHolder {
		public LinearLayout ll_left;
		public TextView tv_left;
		public LinearLayout ll_right;
		public TextView tv_right;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Suggestion model = list.get(i);
		ViewHolder holder;
		if (view == null) {
			// One layout serves both sides, so a row can be recycled between replies and user
			// messages without any view-type checks.
			view = inflater.inflate(R.layout.item_left_suggestions, viewGroup, false);
			holder = new ViewHolder();
			holder.ll_left = (LinearLayout) view.findViewById(R.id.ll_suggestion_left);
			holder.tv_left = (TextView) view.findViewById(R.id.tv_suggestion_left);
			holder.ll_right = (LinearLayout) view.findViewById(R.id.ll_suggestion_right);
			holder.tv_right = (TextView) view.findViewById(R.id.tv_suggestion_right);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the value 1 goes left; 0 and any other value go right. Both visibilities are set
		// each time because a recycled row may have shown the other side.
		if (model.getIs_reply() == 1) {
			holder.ll_left.setVisibility(View.VISIBLE);
			holder.ll_right.setVisibility(View.GONE);
			holder.tv_left.setText(model.getContent());
		} else {
			holder.ll_left.setVisibility(View.GONE);
			holder.ll_right.setVisibility(View.VISIBLE);
			holder.tv_right.setText(model.getContent());
		}
		return view;
	}
}
