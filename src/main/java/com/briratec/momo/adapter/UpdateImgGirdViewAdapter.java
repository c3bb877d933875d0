/*
 * Shows the images in the static list Bimp.drr as grid cells, plus one trailing add cell while
 * fewer than MAX_NUM are chosen. Every read goes straight to Bimp.drr, so anything else that
 * changes that list changes this grid after a notify. A delete here removes the entry from that
 * same shared list.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briratec.momo.R;
import com.briratec.momo.utils.Bimp;
import com.briratec.momo.utils.BitMapHelper;

/**
 * 发话题时已选图片的格子：Bimp.drr 里的每张图（右上角可删除），不满 9 张时最后多一个“添加”格子
 * （位置 == Bimp.drr.size()，点它由页面打开 PhotoPickActivity）。
 */
public class UpdateImgGirdViewAdapter extends BaseAdapter {
	/** 最多可选的图片数，与 getphoto/MyAdapter 一致 */
	private static final int MAX_NUM = 9;
	private Activity context;

	public UpdateImgGirdViewAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// With 3 images the count is 4 and position 3 is the add cell; with 9 images the count
		// stays 9 and no add cell is shown.
		return Bimp.drr.size() < MAX_NUM ? Bimp.drr.size() + 1 : Bimp.drr.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no image entry, so it yields null.
		return position < Bimp.drr.size() ? Bimp.drr.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_update_photo, parent, false);
			holder = new ViewHolder();
			holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < Bimp.drr.size()) {
			BitMapHelper.showLocalImg(Bimp.drr.get(position), holder.img_select);
			holder.img_delete.setVisibility(View.VISIBLE);
			holder.img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured at bind time. The size check skips a tap whose
					// position is no longer inside the list, for example after earlier removals
					// shrank it.
					if (position < Bimp.drr.size()) {
						Bimp.drr.remove(position);
						notifyDataSetChanged();
					}
				}
			});
		} else {
			holder.img_select.setImageResource(R.drawable.icon_topic_add);
			holder.img_delete.setVisibility(View.GONE);
			// The add cell hides the delete icon and clears any listener left behind by a recycled
			// image cell.
			holder.img_delete.setOnClickListener(null);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView img_select;
		ImageView img_delete;
	}
}
