/*
 * Binds WallpaperSpecialModel topics to rows that show a cover, name, description and a time
 * string shortened by CommonUtil.getSubString. A click on a row's container logs a Baidu
 * StatService event and then opens WallpaperSpecialActivity with the topic id. Rows are recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class NewWallpaperAdapter extends BaseAdapter {

	private Context context;
	private List<WallpaperSpecialModel> lists;

	public NewWallpaperAdapter(Context context,
			List<WallpaperSpecialModel> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// No null check; the list passed to the constructor must not be null.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// position must be a valid index into the list.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_new_wallpaper, null);
			holder = new ViewHolder();
			holder.llNewWallpaper = (LinearLayout) convertView
					.findViewById(R.id.ll_new_wallpaper);
			holder.ivWallpaper = (ImageView) convertView
					.findViewById(R.id.iv_new_wallpaper_cover);
			holder.ivTime = (ImageView) convertView
					.findViewById(R.id.iv_new_wallpaper_time);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_new_wallpaper_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_new_wallpaper_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_new_wallpaper_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The model is captured as final so the click listener below uses the topic bound to this
		// row.
		final WallpaperSpecialModel model = lists.get(position);

		PhotoUtil.displayWidthsImage(model.getCover(), holder.ivWallpaper);

		holder.tvTitle.setText(model.getName());
		holder.tvContent.setText(model.getContent());

		// CommonUtil.getSubString 字符串处理方式时间
		holder.tvTime.setText(CommonUtil.getSubString(model.getUtime()));

		
		// The listener goes on the inner container, not the row root. It is replaced on every bind
		// so a recycled row opens its current topic.
		holder.llNewWallpaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WallpaperSpecialActivity.class);
				// Only the topic id is passed, under the key "wallpaper_model".
				intent.putExtra("wallpaper_model", model.getId());
				// The event "id_wallpager_look" is logged before the screen opens, labelled with
				// the topic name and counted once.
				StatService.onEvent(context, "id_wallpager_look",
						model.getName(), 1);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		LinearLayout llNewWallpaper;
		ImageView ivWallpaper;
		ImageView ivTime;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
	}
}
