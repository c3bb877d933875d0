/*
 * Shows a flat, growable list of RingModel ringtones in rows from item_ring_list_details, each
 * with name, time, a play image and a download area that opens MyDialog. The list is never null:
 * the constructor swaps null for an empty ArrayList, and addRingList appends further items into
 * that same list. When playback completes, onCompletion marks every ringtone status 1 and posts to
 * ringHandler, whose notifyDataSetChanged makes getView redraw every play image from those
 * statuses.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class RingListDetailsAdapter extends BaseAdapter implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private Context context;
	private List<RingModel> ringList;
	private LayoutInflater inflater;
	private Animation mAnimation;
	private ViewHolder holder;

	public RingListDetailsAdapter(Context context, List<RingModel> ringList) {
		this.context = context;
		setRingList(ringList);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.ringtone_play);
	}

	public class ViewHolder {
		TextView tv_ring_name;
		TextView tv_ring_time;
		TextView tv_ring_name2;
		TextView tv_ring_time2;
		ImageView img_ring_cover;
		public ImageView img_player;
		LinearLayout lay_download;
		View line_top;
	}

	/**
	 * Replacing null with an empty list lets getView, addRingList and onCompletion use the list
	 * without a null check.
	 */
	private void setRingList(List<RingModel> ringList) {
		if (ringList == null) {
			ringList = new ArrayList<RingModel>();
		}
		this.ringList = ringList;
	}

	/**
	 * Appends into the list passed to the constructor, since setRingList keeps that reference, and
	 * does not notify the view itself; null or empty input is ignored.
	 */
	public void addRingList(List<RingModel> ringList) {
		if (ringList == null || ringList.isEmpty()) {
			return;
		}
		this.ringList.addAll(ringList);
	}

	@Override
	public int getCount() {
		return ringList == null ? 0 : ringList.size();
	}

	@Override
	public Object getItem(int position) {
		return ringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RingModel ringModel = ringList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ring_list_details, null);
			holder = new ViewHolder();
			holder.tv_ring_name2 = (TextView) convertView.findViewById(R.id.item_ring_detail_name);
			holder.tv_ring_time2 = (TextView) convertView.findViewById(R.id.item_ring_detail_time);
			holder.img_player = (ImageView) convertView.findViewById(R.id.item_ring_detail_play1);
			holder.lay_download = (LinearLayout) convertView.findViewById(R.id.item_ring_detail_use1);
			holder.line_top = convertView.findViewById(R.id.item_ring_detail_line_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The top line is hidden only on the last row; with 5 items, position 4 hides it and
		// positions 0 to 3 show it.
		if (getCount() - 1 == position) {
			holder.line_top.setVisibility(View.GONE);
		} else {
			holder.line_top.setVisibility(View.VISIBLE);
		}
		// 监听铃声下载
		holder.lay_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog myDialog = new MyDialog(context);
				myDialog.setRingModel(ringModel);
				myDialog.show();
			}
		});

		// Status 3 selects the play image and 1 deselects it; other values leave the recycled
		// view's state unchanged.
		switch (ringModel.getStatus()) {
		case 1:
			holder.img_player.setSelected(false);
			break;
		case 3:
			holder.img_player.setSelected(true);
			break;
		default:
			break;
		}

		holder.tv_ring_name2.setText(ringModel.getName());
		holder.tv_ring_time2.setText(ringModel.getTime());
		return convertView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Every status is reset, not just the finished one, so no row stays selected after the
		// redraw.
		for (RingModel model : ringList) {
			model.setStatus(1);
		}
		ringHandler.sendEmptyMessage(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	/**
	 * Built during field initialization, so it is bound to the Looper of the thread constructing
	 * the adapter, and notifyDataSetChanged runs there.
	 */
	private Handler ringHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
}
