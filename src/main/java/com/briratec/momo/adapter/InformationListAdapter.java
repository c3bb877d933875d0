/*
 * Binds InformationModel entries to rows that show a cover, title, creation time and an optional
 * colored category label, and opens a detail screen when a row is tapped. The label flag is fixed
 * at construction. Every per-row view is reset on each bind because rows are recycled. The tap
 * target depends on the model's type: video types launch WebViewVideoActivity with separate
 * extras, and every other type launches InformationDetailNewActivity with the whole model in a
 * bundle.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.InformationDetailNewActivity;
import com.briratec.momo.activity.WebViewVideoActivity;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MtTextView;

import java.util.List;

/**
 * 资讯/攻略列表：封面、标题、时间和分类标签；点一行打开详情
 * （视频类 "cnsp"/"shipin" 打开 WebViewVideoActivity，其余打开 InformationDetailNewActivity）。
 */
public class InformationListAdapter extends BaseAdapter {
	private Context context;
	private List<InformationModel> list;
	private LayoutInflater inflater;
	/** 是否显示分类标签；攻略专区和搜索结果里不显示 */
	private boolean isShowLabel = true;

	public InformationListAdapter(Context context, List<InformationModel> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public InformationListAdapter(Context context, List<InformationModel> list, boolean isShowLabel) {
		this(context, list);
		this.isShowLabel = isShowLabel;
	}

	/**
	 * type 1：首页推荐里的资讯列表，不显示分类标签
	 */
	public InformationListAdapter(Context context, List<InformationModel> list, int type) {
		// type 1 turns the label off and any other value leaves it on; for example, type 2 behaves
		// like passing true.
		this(context, list, type != 1);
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
		final InformationModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_information_list, parent, false);
			holder = new ViewHolder();
			holder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.tv_name = (MtTextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
			holder.tv_lable = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared row layout has editor and grade views that this list never shows, so they are
		// hidden on every bind, recycled rows included.
		holder.tv_editor.setVisibility(View.GONE);
		holder.tv_grade.setVisibility(View.GONE);

		holder.tv_name.setText(FileUtil.guoHtml(model.getTitle()));
		// create_time is parsed as a long and formatted by CommonUtil.stringToDate; a null or
		// non-numeric value throws NumberFormatException and is shown as it is.
		try {
			holder.tv_time.setText(CommonUtil.stringToDate(Long.parseLong(model.getCreate_time())));
		} catch (NumberFormatException e) {
			holder.tv_time.setText(model.getCreate_time());
		}
		PhotoUtil.displayWidthsImage(model.getIcon(), holder.img_cover);

		// A null type is treated as empty, so the string comparisons below never throw and such
		// items get the blue label.
		String type = model.getType() == null ? "" : model.getType();
		// The label shows only when labels are enabled and the category is non-empty. The else
		// branch hides it so that a recycled row does not keep an old label.
		if (isShowLabel && model.getCategory() != null && model.getCategory().length() > 0) {
			holder.tv_lable.setVisibility(View.VISIBLE);
			holder.tv_lable.setText(model.getCategory());
			// 潮流、2ch 绿色；新游戏、攻略、视频 粉色；其余蓝色
			if (type.equals("chaoliu") || type.equals("2ch")) {
				holder.tv_lable.setBackgroundResource(R.drawable.bg_post_lable_green);
				holder.tv_lable.setTextColor(context.getResources().getColor(R.color.palegreen));
			} else if (type.equals("xinyouxi") || type.equals("gonglue") || type.equals("shipin")) {
				holder.tv_lable.setBackgroundResource(R.drawable.bg_post_lable_pink);
				holder.tv_lable.setTextColor(context.getResources().getColor(R.color.pink));
			} else {
				holder.tv_lable.setBackgroundResource(R.drawable.bg_post_lable_blue);
				holder.tv_lable.setTextColor(context.getResources().getColor(R.color.blueviolet));
			}
		} else {
			holder.tv_lable.setVisibility(View.GONE);
		}

		// The listener is set on each bind and captures this row's model, so a recycled row opens
		// the item it currently shows.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is read again at tap time. "shipin" items get the pink label and open
				// in the video screen, while "cnsp" items get the blue label and also open as
				// video.
				String type = model.getType() == null ? "" : model.getType();
				if (type.equals("cnsp") || type.equals("shipin")) {
					Intent video = new Intent(context, WebViewVideoActivity.class);
					video.putExtra("url", model.getUrl());
					video.putExtra("icon", model.getIcon());
					video.putExtra("id", model.getPost_id());
					video.putExtra("title", model.getTitle());
					// Both branches pass the type under "adType".
					video.putExtra("adType", type);
					context.startActivity(video);
				} else {
					Intent intent = new Intent(context, InformationDetailNewActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen receives the entire model, which putSerializable requires
					// to be Serializable, under "information" inside the "informationBundle"
					// extra.
					bundle.putSerializable("information", model);
					intent.putExtra("informationBundle", bundle);
					intent.putExtra("adType", type);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout ll_item;
		ImageView img_cover;
		MtTextView tv_name;// 标题
		TextView tv_time;// 时间
		TextView tv_lable;// 分类标签
		TextView tv_editor;
		TextView tv_grade;
	}
}
