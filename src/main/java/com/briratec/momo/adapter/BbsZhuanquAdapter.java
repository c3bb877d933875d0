/*
 * Binds forum section entries into grid or list rows, each showing an icon, a name and a post
 * count. Tapping a row opens WebViewActivity with that entry's URL and name. The adapter reads the
 * list it was given directly and never copies it, so any change to that list shows up on the next
 * refresh.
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
import com.briratec.momo.model.BBSZhuanqu;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class BbsZhuanquAdapter extends BaseAdapter {
	private List<BBSZhuanqu> list;
	private Context context;

	
	public BbsZhuanquAdapter(Context context, List<BBSZhuanqu> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Caps the row count at six: a list of 10 entries shows only the first 6, while a list of
		// 4 shows all 4.
		return list.size() <= 6?list.size():6;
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
		final BBSZhuanqu topInfo = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// A new row gets its views looked up once and stored in a ViewHolder tag, so a
			// recycled row skips the findViewById calls.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bbs_zhuanqu, null);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_bbs_zhuanqu_icon);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_bbs_zhuanqu_num);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_bbs_zhuanqu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUtil.displayImage(topInfo.getIcon(), holder.img_icon);
		holder.tv_name.setText(topInfo.getName());
		holder.tv_count.setText("帖子数：" + topInfo.getCount());
		// A new listener is attached on every bind and replaces the old one, so a recycled row
		// always opens the entry it currently shows and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent wikiIntent = new Intent(context, WebViewActivity.class);
				wikiIntent.putExtra("url", topInfo.getUrl());
				wikiIntent.putExtra("title", topInfo.getName());
				context.startActivity(wikiIntent);
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		private ImageView img_icon;
		private TextView tv_name;
		private TextView tv_count;
	}

}
