/*
 * Grid of wallpaper category tags where a tag is highlighted when its position equals selectItem
 * or its text equals selectTag. The first selection is by text; setSelectItem switches to
 * selection by position and clears selectTag, so only one rule applies after that.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;

import java.util.List;

/**
 * 壁纸分类的标签格子，选中的标签高亮。selectTag 为开始时选中的标签（空串表示不选），
 * 之后由 setSelectItem 指定位置。
 */
public class CategoriesTagAdapter extends BaseAdapter {
	private Activity context;
	private List<String> tagList;
	private LayoutInflater inflater;
	private String selectTag;
	/**
	 * -1 matches no position, so until setSelectItem is called only the tag text decides.
	 */
	private int selectItem = -1;

	public CategoriesTagAdapter(Activity context, List<String> tagList,
			String selectTag) {
		this.context = context;
		this.tagList = tagList;
		this.selectTag = selectTag;
		inflater = LayoutInflater.from(context);
	}

	/** 选中第 position 个标签 **/
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Doesn't redraw by itself; the grid shows the change after notifyDataSetChanged.
		this.selectTag = null;
	}

	@Override
	public int getCount() {
		return tagList == null ? 0 : tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_categories_tag, null);
			holder = new ViewHolder();
			holder.tvTag = (TextView) convertView
					.findViewById(R.id.tv_item_categories_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String tag = tagList.get(position);
		holder.tvTag.setText(tag);
		// For example, selectTag "Anime" with tags [Cute, Anime] highlights position 1, and after
		// setSelectItem(0) only Cute is highlighted; a null or empty selectTag matches no tag.
		boolean selected = position == selectItem
				|| (selectTag != null && selectTag.length() > 0 && selectTag.equals(tag));
		// Selected state and text colour are both set on every bind, so a recycled cell never
		// keeps an old highlight.
		holder.tvTag.setSelected(selected);
		holder.tvTag.setTextColor(context.getResources().getColor(
				selected ? R.color.default_them : R.color.black));
		return convertView;
	}

	class ViewHolder {
		TextView tvTag;
	}
}
