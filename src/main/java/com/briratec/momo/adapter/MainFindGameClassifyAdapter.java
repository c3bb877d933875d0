/*
 * Fills a grid with category cells, each showing the icon, nickname and describe text of one
 * GameClassifyModel. Cells are reused through a ViewHolder kept in the view tag, so inflation
 * happens only for new cells.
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
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * Game category cells. Taps are left to the grid's item click listener, which routes each entry.
 */
public class MainFindGameClassifyAdapter extends BaseAdapter {

	private Context context;
	private List<GameClassifyModel> classList;
	private LayoutInflater inflater;
	
	public MainFindGameClassifyAdapter(Context context, List<GameClassifyModel> list) {
		this.context = context;
		classList = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// No null guard here: the list must be non-null.
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model, so a click listener must look the model up in its
		// own copy of the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameClassifyModel model = classList.get(position);
		ViewHolder holder;
		// Only a new cell is inflated; its holder is kept in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_main_find_game_classify, null);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_game_class_name = (TextView) convertView.findViewById(R.id.tv_game_class_name);
			holder.tv_game_class_num = (TextView) convertView.findViewById(R.id.tv_game_class_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoUtil.displayImage(model.getIcon(), holder.iv_cover);
		holder.tv_game_class_name.setText(model.getNickname());
		// The field named for a count shows the model's describe text.
		holder.tv_game_class_num.setText(model.getDescribe());

		return convertView;
	}

	/**
	 * Caches the icon and two text views of one cell.
	 */
	private class ViewHolder {
		ImageView iv_cover;
		TextView tv_game_class_name;
		TextView tv_game_class_num;
	}
	
}
