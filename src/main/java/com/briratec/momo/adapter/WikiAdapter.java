/*
 * Fills a grid of wiki entries, each cell with an icon loaded through PhotoUtil and a name. A tap
 * on a cell opens the entry's address in WebViewActivity, with the entry's name as the title.
 * Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.model.WikiModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 游戏 wiki 的格子：图标加名字，点击在网页里打开这个 wiki
 */
public class WikiAdapter extends BaseAdapter {

	/**
	 * Kept so that the click listener can start WebViewActivity.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<WikiModel> list;

	public WikiAdapter(Context context, List<WikiModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// Declared final so the click listener created below captures the model for this position.
		final WikiModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wiki, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_wiki_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_wiki_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUtil.displayImage(model.getIcon(), holder.iv_icon);
		holder.tv_name.setText(model.getName());
		// The listener is replaced on every bind, so a recycled cell opens the entry it now shows
		// and not the one it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keys "url" and "title" are the same ones CaptureActivity uses to open
				// WebViewActivity.
				Intent we = new Intent(context, WebViewActivity.class);
				we.putExtra("url", model.getUrl());
				we.putExtra("title", model.getName());
				context.startActivity(we);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
