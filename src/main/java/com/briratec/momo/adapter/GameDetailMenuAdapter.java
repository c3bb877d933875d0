/*
 * Renders a menu row from a list of InformationTag entries and keeps the selection in each tag's
 * own pick flag. setItemPick writes the flags and redraws, and getView reads them to pick the name
 * color and the underline visibility.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.utils.UIUtils;

import java.util.List;

/**
 * 游戏详情菜单适配器：一行菜单（详情/礼包/专区/评论），选中项用主题色和下划线标出，评论数显示在名称旁。
 */
public class GameDetailMenuAdapter extends BaseAdapter {
	private List<InformationTag> list;
	private LayoutInflater inflater;

	/**
	 * Both colors are read once, when the adapter is built, so every cell uses the theme values
	 * from that moment.
	 */
	private int COLOR_TEXT_PICK = UIUtils.getThemeColor();
	private int COLOR_TEXT_UNPICK = UIUtils.getTextDefaultColor();

	public GameDetailMenuAdapter(Context context, List<InformationTag> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_game_detail_menu, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.line_menu = convertView.findViewById(R.id.line_menu);
			// The underline color is set only when a cell is first inflated; recycled cells keep
			// it, and each bind only toggles its visibility.
			holder.line_menu.setBackgroundColor(COLOR_TEXT_PICK);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InformationTag menu = list.get(position);
		holder.tv_name.setText(menu.getName());
		// 评论数：有数才显示
		if (menu.getNum() > 0) {
			holder.tv_num.setText(String.valueOf(menu.getNum()));
			holder.tv_num.setVisibility(View.VISIBLE);
		} else {
			holder.tv_num.setVisibility(View.GONE);
		}
		if (menu.isPick()) {
			holder.tv_name.setTextColor(COLOR_TEXT_PICK);
			holder.line_menu.setVisibility(View.VISIBLE);
		} else {
			holder.tv_name.setTextColor(COLOR_TEXT_UNPICK);
			// INVISIBLE rather than GONE keeps the underline's space, so cells keep their height
			// when the selection moves.
			holder.line_menu.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 选中一项，其余取消选中
	 */
	public void setItemPick(int position) {
		// A null list or an out-of-range position is ignored and leaves the current selection as
		// it was.
		if (list == null || position < 0 || position >= list.size()) {
			return;
		}
		// Exactly one flag ends up true: setItemPick(2) on four tags clears tags 0, 1 and 3 and
		// sets tag 2.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setPick(i == position);
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_num;
		View line_menu;
	}
}
