/*
 * List adapter over BBSTop items that recycles rows through a ViewHolder kept in the view tag and
 * binds title, author, time and comment count. Each bind gives the row a new click listener that
 * opens WebViewActivity with that item's url and title, so a recycled row always opens the post it
 * shows now.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.model.BBSTop;

import java.util.List;

/**
 * 论坛置顶帖列表：标题、作者、时间、评论数；点一行在 WebViewActivity 里打开帖子
 */
public class BbsTopAdapter extends BaseAdapter {
	private List<BBSTop> list;
	private Activity context;

	public BbsTopAdapter(Activity context, List<BBSTop> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView still expect a valid index.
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
		// Final so the click listener below captures this position's item rather than whatever the
		// row shows later.
		final BBSTop top = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the row gets the parent's layout
			// params without being added to it here.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bbs_top, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_bbs_top_title);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_bbs_top_author);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_bbs_top_time);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_bbs_top_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(top.getTitle());
		holder.tv_author.setText(top.getAuthor());
		holder.tv_time.setText(top.getTime());
		holder.tv_comment.setText(top.getComment());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", top.getUrl());
				intent.putExtra("title", top.getTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_author;
		TextView tv_time;
		TextView tv_comment;
	}
}
