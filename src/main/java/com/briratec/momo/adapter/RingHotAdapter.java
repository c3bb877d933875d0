/*
 * Shows ring albums as grid cells with a cover, a name and description text. This adapter handles
 * no clicks itself.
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
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 热门铃声专辑的格子：封面、专辑名和简介。点击由所在的格子控件处理（打开 RingListActivity）。
 */
public class RingHotAdapter extends BaseAdapter {

	private Context context;
	private List<RingAlbumModel> lists;

	public RingHotAdapter(Context context, List<RingAlbumModel> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells; the list is held by reference, so changes made by its
		// owner appear after the grid is notified.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// No inflater is cached: LayoutInflater.from runs only when a new cell must be
			// created, and recycled cells reuse the holder stored in their tag.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ring_hot, null);
			viewHolder.ivCover = (ImageView) convertView
					.findViewById(R.id.iv_item_ring_hot_cover);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_ring_hot_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_ring_hot_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three views are set on every bind, so a recycled cell never keeps a previous album's
		// cover or text.
		RingAlbumModel ringAlbumModel = lists.get(position);
		PhotoUtil.displayWidthsImage(ringAlbumModel.getCover(),
				viewHolder.ivCover);
		viewHolder.tvTitle.setText(ringAlbumModel.getName());
		viewHolder.tvContent.setText(ringAlbumModel.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		TextView tvContent;
	}
}
