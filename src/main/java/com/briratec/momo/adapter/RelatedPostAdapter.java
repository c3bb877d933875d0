/*
 * Binds a list of AdvertModel items to rows inflated from item_information_list, showing a title,
 * a cover image and a creation time per row. Row views are recycled through a ViewHolder kept in
 * the view's tag, so the findViewById lookups run only when a new row is inflated. The label and
 * grade views of that layout are hidden on every bind.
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
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MtTextView;

import java.util.List;

/**
 * 相关推荐的适配器
 */
public class RelatedPostAdapter extends BaseAdapter {
	private Context context;
	private List<AdvertModel> relatedList;
	private LayoutInflater inflater;

	public RelatedPostAdapter(Context context, List<AdvertModel> relatedList) {
		this.context = context;
		this.relatedList = relatedList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public RelatedPostAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built with the context-only constructor shows
		// no rows.
		return null == relatedList ? 0 : relatedList.size();
	}

	@Override
	public Object getItem(int position) {
		return relatedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		AdvertModel model = relatedList.get(i);
		ViewHolder holder;
		if (view == null) {
			// Inflating with a null parent means the inflater does not apply layout params from
			// the XML root to the row.
			view = inflater.inflate(R.layout.item_information_list, null);
			holder = new ViewHolder();
			holder.img_cover = (ImageView) view.findViewById(R.id.img_cover);
			holder.tv_name = (MtTextView) view.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_lable = (TextView) view.findViewById(R.id.tv_label);
			holder.tv_grade = (TextView) view.findViewById(R.id.tv_grade);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(FileUtil.guoHtml(model.getTitle()));
		PhotoUtil.displayImage(model.getImg(), holder.img_cover);
		holder.tv_time.setText(model.getCreate_time());

		// Hidden on every bind, including recycled rows, because this adapter never fills these
		// two fields.
		holder.tv_lable.setVisibility(View.GONE);
		holder.tv_grade.setVisibility(View.GONE);
		return view;
	}

	public class ViewHolder {
		MtTextView tv_name;// 标题
		TextView tv_time;// 时间
		TextView tv_lable;// 标志
		TextView tv_grade;// 评分
		ImageView img_cover;
	}
}
