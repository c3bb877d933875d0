/*
 * Shows user feedback entries, each row with the user's description and the reply. getView
 * inflates a new row on every call and does not reuse the passed view. Each text is set only when
 * its value is non-empty.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.FeedbackModel;

import java.util.List;

/**
 * feedback 适配器
 */
public class FeedbackAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be non-null; getCount and getItem call it directly.
	 */
	private List<FeedbackModel> list;

	public FeedbackAdapter(Context context, List<FeedbackModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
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
		public LinearLayout ll_feedback;
		public TextView tv_feedback;
		public LinearLayout ll_reply;
		public TextView tv_reply;

	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FeedbackModel model = list.get(i);
		// The holder is filled only for this call and is never stored as a tag.
		ViewHolder holder = new ViewHolder();
		view = inflater.inflate(R.layout.item_feedback, null);

		holder.tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
		holder.ll_feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
		holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);

		String reply = model.getReply();
		String des = model.getDescription();

		// A null or empty description leaves the text from the layout in place; the reply check
		// below behaves the same way.
		if (des != null && des.length() > 0){
			holder.tv_feedback.setText(des);
		}

		if (reply != null && reply.length() > 0){
			holder.tv_reply.setText(reply);
		}
		return view;
	}
}
