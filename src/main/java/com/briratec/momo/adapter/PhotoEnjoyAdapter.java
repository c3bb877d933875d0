/*
 * Shows PhotoEnjoyModel items as grid cells with an image and a title. Tapping a cell opens
 * InformationDetailsActivity for that item, passing its id, icon, type and title as separate
 * extras keyed by the activity's own constants.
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
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.model.PhotoEnjoyModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 图鉴的格子：图片加标题，点击打开这条资讯的详情
 */
public class PhotoEnjoyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PhotoEnjoyModel> list;

	public PhotoEnjoyAdapter(Context context, List<PhotoEnjoyModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero cells, so neither getView nor the click handler reads
		// from it.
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
		final PhotoEnjoyModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_enjoy, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_photo_enjoy);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_photo_enjoy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUtil.displayWidthsImage(model.getIcon(), holder.iv_icon);
		holder.tv_title.setText(model.getTitle());
		// The whole cell is the click target, and the listener is replaced on every bind. It
		// therefore captures the model shown now, not the one from when the cell was first
		// inflated.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Context passed to the constructor starts the activity. Only the four fields
				// travel as extras, not the whole model.
				Intent intent = new Intent(context, InformationDetailsActivity.class);
				intent.putExtra(InformationDetailsActivity.POST_ID, model.getId());
				intent.putExtra(InformationDetailsActivity.POST_ICON, model.getIcon());
				intent.putExtra(InformationDetailsActivity.POST_TYPE, model.getType());
				intent.putExtra(InformationDetailsActivity.POST_TITLE, model.getTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
	}
}
