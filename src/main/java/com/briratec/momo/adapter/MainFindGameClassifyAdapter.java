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
import com.briratec.momo.activity.GameListTagActivity;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * Game category rows. Tapping a row opens GameListTagActivity for that category.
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
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the GameClassifyModel.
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
		// The name view shows the nickname, and the count view shows the describe text.
		holder.tv_game_class_name.setText(model.getNickname());
		holder.tv_game_class_num.setText(model.getDescribe());

		// The listener is replaced on every bind so it captures this position's model, not the one
		// the recycled row held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GameListTagActivity.class);
				// The name is passed as the tag key and the nickname as the tag type. The flag
				// extra sent from here is always the empty string.
				intent.putExtra("key_game_tag",model.getName());
				intent.putExtra("key_game_tag_type",model.getNickname());
				intent.putExtra("flag", "");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_cover;
		TextView tv_game_class_name;
		TextView tv_game_class_num;
	}
	
}
