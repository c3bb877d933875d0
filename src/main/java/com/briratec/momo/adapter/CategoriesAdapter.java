/*
 * Binds a list of WallpaperSpecialModel entries to adapter rows showing each entry's name and
 * cover image, recycling rows through a ViewHolder kept in the view's tag. Tapping a row logs a
 * StatService event and opens WallpaperSpecialActivity for that entry's id.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class CategoriesAdapter extends BaseAdapter {
	private List<WallpaperSpecialModel> list;
	private LayoutInflater inflater;
	private Context context;

	public CategoriesAdapter(Context context, List<WallpaperSpecialModel> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty, so no rows are requested and getView never indexes it.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Ids are 1-based positions: position 0 gives id 1, position 3 gives id 4.
		return position + 1;
	}
	
	class ViewHolder {
		RelativeLayout rlWallpaper;
		ImageView ivWallpaper;
		TextView tvContent;
		TextView tvNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final WallpaperSpecialModel model = list.get(position);
		ViewHolder holder;
		// Child views are looked up only for a new row; a recycled row reuses the holder saved in
		// its tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_categories_wallpaper, null);
			holder = new ViewHolder();
			holder.rlWallpaper = (RelativeLayout)convertView.findViewById(R.id.rl_categories);
			holder.ivWallpaper = (ImageView)convertView.findViewById(R.id.iv_item_categories_cover);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_item_categories_content);
			holder.tvNum = (TextView)convertView.findViewById(R.id.tv_item_categories_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tvContent.setText(model.getName());
		// The count text is cleared on every bind, so a recycled row never keeps the count of an
		// entry it showed before.
		holder.tvNum.setText("");
		
		PhotoUtil.displayWidthsImage(model.getCover(), holder.ivWallpaper);
		
		// A new listener is set on each bind because it captures this position's model; keeping
		// the old one would open the entry the row showed earlier.
		holder.rlWallpaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WallpaperSpecialActivity.class);
				intent.putExtra("wallpaper_model", model.getId());
				// The event is logged before the activity starts, with the entry's name as its
				// label and a count of 1.
				StatService.onEvent(context, "id_wallpager_look", model.getName(), 1);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
