/*
 * Lists ring albums, each row showing name, summary, update time, ringtone count and cover, plus a
 * nested MListView of its ringtones driven by a new RingListDetailAdapter. Tapping a nested
 * ringtone starts or stops playback through the ITMOMediaPlayer singleton and records the playing
 * RingModel and its play view in the static RingFragment.ringModel and RingFragment.player fields,
 * which RingListDetailAdapter also reads and clears. Tapping the cover or the all view opens
 * RingListActivity with the album id. On playback completion a Handler message makes chanageView
 * reset that shared state.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.fragment.RingFragment;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.hunk.MListView;

import java.util.List;

public class RingListAdapter extends BaseAdapter implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private Context context;
	private List<RingAlbumModel> ringList;
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the row bound last; getView reassigns it on every call, so it is
	 * not per-row state.
	 */
	private ViewHolder holder;
	/**
	 * Time of the last handled ringtone tap, used to drop a repeat tap on the current ringtone
	 * within 1000 ms.
	 */
	private long time;
	private ViewHandler handler;

	public class ViewHolder {
		TextView tv_ring_name;
		TextView tv_ring_time;
		ImageView img_ring_cover;
		MListView listView;
		View line;
		View all;
		TextView tv_ring_total;
		TextView tv_ring_utime;
	}

	/**
	 * Created in the constructor, so the default Handler constructor binds it to that thread's
	 * Looper and handleMessage runs there.
	 */
	private class ViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			chanageView();
		}
	}

	public RingListAdapter(Context context, List<RingAlbumModel> ringList) {
		this.context = context;
		this.ringList = ringList;
		handler = new ViewHandler();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ringList == null ? 0 : ringList.size();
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
		final RingAlbumModel ringAlbumModel = ringList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ring, null);
			holder = new ViewHolder();
			holder.tv_ring_name = (TextView) convertView.findViewById(R.id.tv_ring_name);
			holder.tv_ring_time = (TextView) convertView.findViewById(R.id.tv_ring_time);
			holder.img_ring_cover = (ImageView) convertView.findViewById(R.id.img_ring_cover);
			holder.listView = (MListView) convertView.findViewById(R.id.item_ring_listview_rings);
			holder.line = convertView.findViewById(R.id.item_ring_line);
			holder.all = convertView.findViewById(R.id.tv_ring_all);
			holder.tv_ring_total = (TextView) convertView.findViewById(R.id.tv_ring_total);
			holder.tv_ring_utime = (TextView) convertView.findViewById(R.id.tv_ring_utime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item_ring_total string is used as a format pattern with the album's total as its
		// argument.
		String total = String.format(context.getString(R.string.item_ring_total), ringAlbumModel.getTotal());
		holder.tv_ring_total.setText(total);
		holder.tv_ring_name.setText(CommonUtil.ToDBC(ringAlbumModel.getName()));
		holder.tv_ring_time.setText(ringAlbumModel.getSummary());
		holder.tv_ring_utime.setText(CommonUtil.getSubString(ringAlbumModel.getUtime()));
		PhotoUtil.displayImage(ringAlbumModel.getCover(), holder.img_ring_cover);
		List<RingModel> ringModels = ringAlbumModel.getRingtone();
		// A new detail adapter is built on every bind, so the nested rows reflect the current
		// RingModel statuses.
		RingListDetailAdapter ringListDetailAdapter = new RingListDetailAdapter(convertView.getContext(),
				ringModels, RingListAdapter.this);
		holder.listView.setAdapter(ringListDetailAdapter);
		// The divider is shown only when the album has at least one ringtone.
		if (ringModels == null || ringModels.isEmpty()) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// 监听查看全部或者图片
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RingListActivity.class);
				intent.putExtra("ring_info", ringAlbumModel.getId());
				context.startActivity(intent);
			}

		};
		holder.all.setOnClickListener(listener);
		holder.img_ring_cover.setOnClickListener(listener);
		// 监听铃声播放的事件
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int itemPosition, long id) {
				// The nested row's tag is the RingDetilViewHolder set by RingListDetailAdapter,
				// whose player view is toggled below.
				RingListDetailAdapter.RingDetilViewHolder viewholder = (RingListDetailAdapter.RingDetilViewHolder) view
						.getTag();
				RingModel ringModel = ringAlbumModel.getRingtone().get(itemPosition);
				// The tapped ringtone's status is saved because chanagePlayState rewrites every
				// status from the player's state; restoring it lets the switch act on the tapped
				// item's own status.
				int status = ringModel.getStatus();
				chanagePlayState();
				ringModel.setStatus(status);
				// A tap on a ringtone not equal to the stored one first clears the stored one; a
				// repeat tap on the stored one within one second of the last tap is ignored.
				if (!ringModel.equals(RingFragment.ringModel)) {
					chanageView();
				} else {
					if (System.currentTimeMillis() - time < 1000) {
						return;
					}
				}
				RingFragment.ringModel = ringModel;
				RingFragment.player = viewholder.player;
				// Status 1 starts the URL with this adapter as prepared and completion listener,
				// then sets 3 and selects the view; status 3 stops playback, sets 1 and clears
				// both static fields. Any other value changes nothing but still updates the tap
				// time.
				switch (ringModel.getStatus()) {
				case 1:
					ITMOMediaPlayer.getInstance().initStart(context, ringModel.getUrl(), RingListAdapter.this,
							RingListAdapter.this);
					ringModel.setStatus(3);
					viewholder.player.setSelected(true);
					break;
				case 3:
					ringModel.setStatus(1);
					ITMOMediaPlayer.getInstance().stop();
					viewholder.player.setSelected(false);
					RingFragment.player = null;
					RingFragment.ringModel = null;
					break;
				default:
					break;
				}
				time = System.currentTimeMillis();
			}
		});
		return convertView;
	}

	/**
	 * Sets each ringtone of each album to 3 when the player is playing and its URI equals that
	 * ringtone's URL, and to 1 otherwise; albums whose ringtone list is null are skipped.
	 */
	public void chanagePlayState() {
		ITMOMediaPlayer player = ITMOMediaPlayer.getInstance();
		String path = player.getUri();
		for (RingAlbumModel ringAlbumModel : ringList) {
			List<RingModel> ringModels = ringAlbumModel.getRingtone();
			if (ringModels == null) {
				continue;
			}
			for (RingModel ringModel : ringModels) {
				if (!player.isPlaying() || !path.equals(ringModel.getUrl())) {
					ringModel.setStatus(1);
				} else {
					ringModel.setStatus(3);
				}
			}
		}
	}

	/**
	 * Deselects the stored play view, resets the stored ringtone to status 1, then clears both
	 * static references.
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

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Posts instead of calling chanageView directly, so the reset runs on the handler's
		// thread.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}
}
