/*
 * Binds a list of Contact objects to rows that each show a name and a phone number. Row views are
 * recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.Contact;

import java.util.List;

/**
 * 通讯录邀请 适配器：每行一个联系人的名字和号码，点击一行由 UserInviteContactActivity 发送邀请短信
 */
public class UserInviteContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Contact> list;

	public UserInviteContactAdapter(Context context, List<Contact> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows. getItem and getView index the list directly, so they rely
		// on getCount never offering them a row.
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
		TextView tv_name;
		TextView tv_phone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching it keeps the layout parameters from
			// the row XML; the list view attaches the row itself.
			convertView = inflater.inflate(R.layout.adapter_user_invite_contact, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_invite_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_invite_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row always shows the contact at its
		// current position.
		Contact contact = list.get(position);
		holder.tv_name.setText(contact.getName());
		holder.tv_phone.setText(contact.getPhone());
		return convertView;
	}
}
