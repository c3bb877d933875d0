/*
 * Lists gift codes, one per row. Each row has a copy button that puts that row's code on the
 * system clipboard and shows a short toast.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.utils.ToastUtil;

import java.util.List;

/**
 * 淘到的礼包号列表，每行一个号码，点“复制”放进剪贴板
 */
public class GiftNumberListAdapter extends BaseAdapter {
	private Activity context;
	private List<String> list;
	private LayoutInflater inflater;

	public GiftNumberListAdapter(Activity context, List<String> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as no rows; a non-null list is held by reference, not copied.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_gift_number_get, null);
			holder = new ViewHolder();
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_gift_number_list_code);
			holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_get_gift);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String number = list.get(position);
		holder.tv_code.setText(number);
		// The listener is replaced on every bind, so a recycled row copies the code it shows now,
		// not the one it showed when it was inflated.
		holder.tv_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Activity is kept as a field because the listener needs it for the clipboard
				// service, the string resource and the toast.
				ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(number);
				ToastUtil.showShort(context, context.getString(R.string.gift_have_copy));
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tv_code, tv_copy;
	}
}
