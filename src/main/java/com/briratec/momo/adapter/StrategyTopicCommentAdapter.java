/*
 * Binds a list of Comment objects to adapter_comment rows showing the author's icon, name, time
 * and text, reusing inflated rows through a ViewHolder kept in the view tag. Names are masked the
 * same way as in the topic list.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.Comment;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class StrategyTopicCommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> list;
	public StrategyTopicCommentAdapter(Context context, List<Comment> list){
		this.context=context;
		this.list = list;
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
		ViewHolder holder;
		Comment topInfo = list.get(position);
		// A new row is inflated only when no recycled view is passed in.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment, null);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_comment_user_icon);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_comment_user_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_user_time);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置用户icon
		PhotoUtil.displayUserIcon(topInfo.getIcon(), holder.img_icon);
		// An 11-character name of 1, then 3, 5, 7 or 8, then nine digits keeps its first seven
		// characters and ends in ****. Other names are shown as given.
		if (topInfo.getUser_name()!=null&&topInfo.getUser_name().length()==11&&topInfo.getUser_name().matches("[1][3578]\\d{9}")) {
			holder.tv_userName.setText(topInfo.getUser_name().subSequence(0, 7)+"****");
		}else {
			holder.tv_userName.setText(topInfo.getUser_name());
		}
		holder.tv_time.setText(topInfo.getCreate_time());
		holder.tv_content.setText(topInfo.getContent());
		
		return convertView;
	}
	
	/**
	 * Caches the four child views of a comment row.
	 */
	public class ViewHolder{
		private ImageView img_icon;
		private TextView tv_userName,tv_time,tv_content;
	}
}
