/*
 * Grid adapter over CartoonModel items: each cell shows a cover loaded through
 * PhotoUtil.displayWidthsImage and the name, with views recycled through a ViewHolder. The big
 * flag, fixed at construction, picks the cover height from one of two dimension resources.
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
import com.briratec.momo.model.CartoonModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 漫画的格子：封面加名字。big 为 true 时是大图格子，否则是小图格子；
 * 点击由 CartoonActivity 处理
 */
public class CartoonAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CartoonModel> list;
	private boolean big;

	public CartoonAdapter(Context context, List<CartoonModel> list, boolean big) {
		this.list = list;
		this.big = big;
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
		CartoonModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cartoon, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cartoon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_cartoon);
			// The height is set only when a cell is inflated; recycled cells keep it, which holds
			// because big never changes for this adapter.
			holder.iv_cover.getLayoutParams().height = convertView.getResources().getDimensionPixelSize(
					big ? R.dimen.cartoon_big_height : R.dimen.cartoon_height);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover is rebound on every call, recycled cells included, so a reused cell shows this
		// position's image.
		PhotoUtil.displayWidthsImage(model.getUrl(), holder.iv_cover);
		holder.tv_name.setText(model.getName());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
	}
}
