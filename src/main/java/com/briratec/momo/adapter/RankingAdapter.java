/*
 * Binds RingAlbumModel entries to a ranking list that shows the cover, name, description,
 * popularity and a rank marker. The first three positions show the images ph01 to ph03, and every
 * later position shows its 1-based number as text. A click on a row's container opens
 * RingListActivity with the album id under "ring_info". Rows are recycled through a ViewHolder
 * kept in the row's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

	private Context context;
	private List<RingAlbumModel> lists;

	public RankingAdapter(Context context, List<RingAlbumModel> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Views are looked up only when a new row is inflated. Recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ring_ranking, null);
			viewHolder.llRanking = (LinearLayout) convertView
					.findViewById(R.id.ll_item_ring_ranking);
			viewHolder.ivCover = (ImageView) convertView
					.findViewById(R.id.iv_ring_ranking_cover);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_ring_ranking_title);
			viewHolder.tvAbout = (TextView) convertView
					.findViewById(R.id.tv_ring_ranking_about);
			viewHolder.ivTag = (ImageView) convertView
					.findViewById(R.id.iv_item_ring_ranking_tag);
			viewHolder.ivText = (TextView) convertView
					.findViewById(R.id.tv_ring_ranking_text);
			viewHolder.tvPopularity = (TextView) convertView
					.findViewById(R.id.tv_ring_ranking_popularity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The model is captured as final so the click listener opens the album bound to this row.
		final RingAlbumModel ringAlbumModel = lists.get(position);

		PhotoUtil.displayWidthsImage(ringAlbumModel.getCover(),
				viewHolder.ivCover);

		viewHolder.tvTitle.setText(ringAlbumModel.getName());
		viewHolder.tvAbout.setText(ringAlbumModel.getContent());

		// The listener is attached on every bind so a recycled row points to its current album.
		viewHolder.llRanking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RingListActivity.class);
				intent.putExtra("ring_info", ringAlbumModel.getId());
				context.startActivity(intent);
			}
		});

		// Every branch sets the visibility of both the image and the text, so a recycled row loses
		// its old marker. For example, position 4 hides the image and shows "5".
		if (position == 0) {
			viewHolder.ivText.setVisibility(View.GONE);
			viewHolder.ivTag.setVisibility(View.VISIBLE);
			viewHolder.ivTag.setImageResource(R.drawable.ph01);

		} else if (position == 1) {
			viewHolder.ivText.setVisibility(View.GONE);
			viewHolder.ivTag.setVisibility(View.VISIBLE);
			viewHolder.ivTag.setImageResource(R.drawable.ph02);

		} else if (position == 2) {
			viewHolder.ivText.setVisibility(View.GONE);
			viewHolder.ivTag.setVisibility(View.VISIBLE);
			viewHolder.ivTag.setImageResource(R.drawable.ph03);
		} else {
			viewHolder.ivTag.setVisibility(View.GONE);
			viewHolder.ivText.setVisibility(View.VISIBLE);
			viewHolder.ivText.setText((position + 1) + "");
		}
		// The popularity is set on every bind, after the rank marker.
		viewHolder.tvPopularity.setText(ringAlbumModel.getPopularity());
		return convertView;
	}

	/**
	 * The views of one row; ivText is a TextView that shows the numeric rank.
	 */
	public class ViewHolder {

		LinearLayout llRanking;
		ImageView ivCover;
		TextView tvTitle;
		TextView tvAbout;
		ImageView ivTag;
		TextView ivText;
		TextView tvPopularity;
	}
}
