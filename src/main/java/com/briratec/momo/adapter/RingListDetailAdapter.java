/*
 * Binds one album's RingModel list to rows from item_ring_list_detail with name, time, a play view
 * and a download view. The play view's selected state mirrors each model's status, which
 * RingListAdapter changes when a row is tapped, and the download view opens a MyDialog for that
 * ringtone. A completion callback goes through its own Handler to reset the shared
 * RingFragment.player and RingFragment.ringModel the same way RingListAdapter does.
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
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.fragment.RingFragment;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.view.MyDialog;

import java.util.List;

public class RingListDetailAdapter extends BaseAdapter implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private Context context;
	private List<RingModel> ringModels;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; only the tag on each row view keeps that row's own holder.
	 */
	private RingDetilViewHolder holder;
	private ViewHandler handler;

	public RingListDetailAdapter(Context context, List<RingModel> ringModels,
			RingListAdapter ringListAdapter) {
		this.context = context;
		this.ringModels = ringModels;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new ViewHandler();
	}

	public class RingDetilViewHolder {
		TextView name;
		TextView time;
		View player;
		View download;
	}

	@Override
	public int getCount() {
		return ringModels == null ? 0 : ringModels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RingModel ringModel = ringModels.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ring_list_detail, null);
			holder = new RingDetilViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_ring_list_detail_name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.item_ring_list_detail_time);
			holder.player = convertView.findViewById(R.id.item_ring_list_detail_play);
			holder.download = convertView.findViewById(R.id.item_ring_list_detail_download);
			convertView.setTag(holder);
		} else {
			holder = (RingDetilViewHolder) convertView.getTag();
		}
		/**
		 *打开下载窗口
		 */
		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog myDialog = new MyDialog(context);
				myDialog.setRingModel(ringModel);
				myDialog.show();
			}
		});
		// Status 1 clears and 3 sets the selection; any other value leaves whatever state the
		// recycled row view already had.
		switch (ringModel.getStatus()) {
		case 1:
			holder.player.setSelected(false);
			break;
		case 3:
			holder.player.setSelected(true);
			break;
		default:
			break;
		}
		holder.name.setText(ringModel.getName());
		String time = ringModel.getTime();
		// The time is written only when it is neither null nor empty; otherwise the view keeps its
		// current text.
		if (time != null && !"".equals(time)) {
			holder.time.setText(time);
		}
		return convertView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion is handed to the handler so chanageView runs on the thread that built this
		// adapter.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	/**
	 * Same reset as in RingListAdapter: deselect the stored play view, set the stored ringtone to
	 * 1, clear both static fields.
	 */
	private void chanageView() {
		if (RingFragment.player != null) {
			RingFragment.player.setSelected(false);
		}
		if (RingFragment.ringModel != null) {
			RingFragment.ringModel.setStatus(1);
		}
		RingFragment.player = null;
		RingFragment.ringModel = null;
	}

	private class ViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			chanageView();
		}
	}

}
