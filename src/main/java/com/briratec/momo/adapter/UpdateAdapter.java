package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 有更新的游戏：图标加名字的格子
 */
public class UpdateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GameModel> list;

	public UpdateAdapter(Context context, List<GameModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回位置，调用方自己从列表里取游戏
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_game_grid, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_game_grid_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_game_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUtil.displayImage(model.getCover(), holder.iv_icon);
		holder.tv_name.setText(model.getName());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
