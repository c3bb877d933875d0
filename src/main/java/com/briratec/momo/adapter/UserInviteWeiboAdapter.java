/*
 * Binds a list of Contact objects to rows that show a large avatar and a name. Row views are
 * reused through a ViewHolder stored as the view's tag, so the child views are looked up only once
 * per row.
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
import com.briratec.momo.model.Contact;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 微博邀请 适配器：每行一个微博好友的头像和昵称，点击一行由 UserInviteWeiboActivity 发一条 @ 他的微博
 */
public class UserInviteWeiboAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Contact> list;

	public UserInviteWeiboAdapter(Context context, List<Contact> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields no rows; getItem and getView index the list without a null check.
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

	private class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The parent is given only for layout parameters; passing false leaves attaching the
			// row to the list view.
			convertView = inflater.inflate(R.layout.adapter_user_invite_weibo, parent, false);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_invite_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_invite_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = list.get(position);
		holder.tv_name.setText(contact.getName());
		// The avatar address is handed to PhotoUtil on every bind, including for recycled rows, so
		// the image view is pointed at the current contact's avatar.
		PhotoUtil.displayImage(contact.getAvatar_large(), holder.iv_avatar);
		return convertView;
	}
}
