/*
 * Shows at most three ring entries, each with a name, a time, a play indicator chosen by the
 * entry's status and a download area that opens a MyDialog for that ring. The adapter also listens
 * to a MediaPlayer: when playback completes it sets every entry's status back to 1 and posts a
 * message to a Handler. The Handler then calls notifyDataSetChanged, so every visible row redraws
 * with its play indicator cleared.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class GameRingAdapter extends BaseAdapter implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	/**
	 * Holds whichever row was bound last; each getView call overwrites it.
	 */
	private GameRingViewHolder holder;
	private Context context;
	private LayoutInflater inflater;
	private List<RingModel> ringList;

	public GameRingAdapter(Context context, List<RingModel> ringList) {
		this.context = context;
		setRingList(ringList);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void setRingList(List<RingModel> ringList) {
		// A null list becomes an empty one, so getCount and addRingList need no null checks.
		this.ringList = ringList == null ? new ArrayList<RingModel>() : ringList;
	}

	public void addRingList(List<RingModel> ringList) {
		// Null or empty input leaves the list unchanged; otherwise entries are appended, and the
		// caller must request a redraw, since this method does not.
		if (ringList == null || ringList.isEmpty()) return;
		this.ringList.addAll(ringList);
	}

	@Override
	public int getCount() {
		// 最多显示3条
		return ringList.size() <= 3 ? ringList.size() : 3;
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
			convertView = inflater.inflate(R.layout.item_ring_game_detail, null);
			holder = new GameRingViewHolder();

			holder.tv_ring_name2 = (TextView) convertView.findViewById(R.id.item_ring_detail_name);
			holder.tv_ring_time2 = (TextView) convertView.findViewById(R.id.item_ring_detail_time);
			holder.img_player = (ImageView) convertView.findViewById(R.id.item_ring_detail_play1);
			holder.lay_download = (LinearLayout) convertView.findViewById(R.id.item_ring_detail_use1);
			holder.line_top = convertView.findViewById(R.id.item_ring_detail_line_top);
			holder.line_bottom = convertView.findViewById(R.id.item_ring_detail_line_bottom);
			convertView.setTag(holder);
		}else {
			holder = (GameRingViewHolder)convertView.getTag();
		}
		// Both divider lines are hidden on every bind.
		holder.line_top.setVisibility(View.GONE);
		holder.line_bottom.setVisibility(View.GONE);

		holder.lay_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDialog myDialog = new MyDialog(context);
				myDialog.setRingModel(ringModel);
				myDialog.show();
			}
		});
		
		// 1: 未播放, 3: 播放中
		switch (ringModel.getStatus()) {
			// Any status other than 1 or 3 leaves the indicator's selected state as the reused
			// view had it.
			case 1:
				holder.img_player.setSelected(false);
				break;
			case 3:
				holder.img_player.setSelected(true);
				break;
		}

		holder.tv_ring_name2.setText(ringModel.getName());
		holder.tv_ring_time2.setText(ringModel.getTime());
		
		return convertView;
	}
	
	/**
	 * Caches the views of one ring row; img_player is public.
	 */
	public class GameRingViewHolder{
		ImageView img_ring_cover;
		TextView tv_ring_name;
		TextView tv_ring_time;
		public ImageView img_player;
		LinearLayout lay_download;
		TextView tv_ring_name2;
		TextView tv_ring_time2;
		View line_top;
		View line_bottom;
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Every entry is reset, not only the one that just finished playing.
		for (RingModel ring : ringList) {
			ring.setStatus(1);
		}
		// The Handler is bound to the looper of the thread that built the adapter, so the redraw
		// runs there rather than on the thread delivering the completion callback.
		ringHandler.sendEmptyMessage(0);
	}
	
	private Handler ringHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GameRingAdapter.this.notifyDataSetChanged();
		}
	};

}
