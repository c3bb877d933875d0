/*
 * Adapter for a game's comment list over CommentInfo.DataList rows: each row shows the avatar
 * through PhotoUtil.displayUserIcon, plus the user name, creation time and content as the model
 * gives them. Rows are recycled through a ViewHolder kept in the view tag, and every field is
 * rebound on each call.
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
import com.briratec.momo.model.CommentInfo;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 游戏评论列表：头像、名字、时间和内容
 */
public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference, so changes to the caller's list show after notifyDataSetChanged; a null
	 * list counts as empty.
	 */
	private List<CommentInfo.DataList> list;

	public CommentAdapter(Context context, List<CommentInfo.DataList> list) {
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
		CommentInfo.DataList model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_comment, null);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_comment_user_icon);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_user_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_comment_user_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is requested on every bind, recycled rows included, so a reused row is
		// pointed at this commenter's icon.
		PhotoUtil.displayUserIcon(model.getIcon(), holder.img_icon);
		holder.tv_userName.setText(model.getUser_name());
		holder.tv_time.setText(model.getCreate_time());
		holder.tv_content.setText(model.getContent());
		return convertView;
	}

	public class ViewHolder {
		ImageView img_icon;
		TextView tv_userName, tv_time, tv_content;
	}
}
