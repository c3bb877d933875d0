/*
 * Lists GameShowHotModel entries with a cover and a name. Tapping a row opens
 * SpecialDetailActivity with that entry's icon, re_type and name as extras. Views come from a
 * holder kept in the row's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.SpecialDetailActivity;
import com.briratec.momo.model.GameShowHotModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 专辑列表：封面和名称，点击进入专辑详情
 */
public class SpecialAdapter extends BaseAdapter {

	private Context context;
	private List<GameShowHotModel> list;

	public SpecialAdapter(Context context, List<GameShowHotModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; the list is held by reference.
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
		// The model is declared final so the click listener below can capture it.
		final GameShowHotModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout_ attributes on the file's root view are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_main_find_special_list, null);
			holder = new ViewHolder();
			holder.iv_game_special = (ImageView) convertView
					.findViewById(R.id.iv_game_special);
			holder.tv_game_special = (TextView) convertView
					.findViewById(R.id.tv_game_special);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoUtil.displayWidthsImage(model.getIcon(), holder.iv_game_special);
		holder.tv_game_special.setText(model.getName());

		// 每次绑定都重设，点击打开当前这一项的专辑
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SpecialDetailActivity.class);
				intent.putExtra(SpecialDetailActivity.KEY_ICON, model.getIcon());
				// The detail screen receives re_type under KEY_TYPE.
				intent.putExtra(SpecialDetailActivity.KEY_TYPE, model.getRe_type());
				intent.putExtra(SpecialDetailActivity.KEY_NAME, model.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_game_special;
		TextView tv_game_special;
	}
}
