/*
 * Binds a list of GameOpenTime entries to rows that show an icon, a name and an open time, plus a
 * gift button and a download button whose look and enabled state follow the entry. Rows are reused
 * through a ViewHolder kept in the view tag, so getView only inflates when no recycled view is
 * given. Tapping the download button or the whole row opens the game detail screen with the
 * entry's android id, or shows a short toast when that id is null or empty. The gift button opens
 * the gift detail screen when the entry has gifts.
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

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.GiftListDetailActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameOpenTime;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;

import java.util.List;

public class GameOpenTimeListAdapter extends BaseAdapter implements IResponse{

	private Context context;
	private List<GameOpenTime> gameList;
	private LayoutInflater inflater;
	
	/**
	 * The no-argument constructor leaves context, list and inflater null; getCount then reports
	 * zero rows.
	 */
	public GameOpenTimeListAdapter(){}
	
	public GameOpenTimeListAdapter(Context context, List<GameOpenTime> gameList){
		this.context = context;
		this.gameList = gameList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Registers this adapter as an IResponse with the shared manager so broadcast calls reach
		// onBoardCast.
		ITMOActivityManager.getInstance().add(this);
	}
	
	@Override
	public void doInitFindView() {
		
	}

	@Override
	public void doInitData() {
		
	}

	@Override
	public void onBoardCast(int control, Object... param) {
		if (100 == control) {
			if (param.length > 0) {
				if (param[0].equals("action_update_all_data")) {
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		// No guard here: the position must lie within the list.
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final GameOpenTime game = gameList.get(position);
		
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; its holder goes into the tag
		// so later binds skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_xlistview_classify_game_open, null);
			
			holder = new ViewHolder();
			holder.img_game_icon = (ImageView)convertView.findViewById(R.id.img_open_game_icon);
			holder.tv_game_name = (TextView) convertView.findViewById(R.id.tv_open_game_name);
			holder.tv_game_open_time = (TextView) convertView.findViewById(R.id.tv_open_game_time);
			holder.tv_gift = (TextView) convertView.findViewById(R.id.tv_open_game_gift);
			holder.tv_open_game_download = (TextView)convertView.findViewById(R.id.tv_open_game_download);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 加载图片
		PhotoUtil.displayImage(game.getIcon(), holder.img_game_icon);
		// 加载游戏名字
		holder.tv_game_name.setText(game.getName());
		//加载游戏开服时间
		holder.tv_game_open_time.setText(game.getTime());
		// 状态判断
		if (game.getGift_nums()>0) {
			// Background and enabled state are set in both branches because a recycled row still
			// carries the previous entry's state.
			holder.tv_gift.setBackgroundResource(R.drawable.icon_gift_circle);
			holder.tv_gift.setEnabled(true);
		}else{
			holder.tv_gift.setBackgroundResource(R.drawable.icon_gift_circle_gay);
			holder.tv_gift.setEnabled(false);
		}
		
		// The download button is active only for a non-null, non-empty android id, the same test
		// both click handlers repeat.
		if (game.getAndroid_id()!=null && !game.getAndroid_id().equals("")) {
			holder.tv_open_game_download.setBackgroundResource(R.drawable.button_circle_green_small);
			holder.tv_open_game_download.setTextColor(context.getResources().getColor(R.color.green_light));
			holder.tv_open_game_download.setEnabled(true);
		} else {
			holder.tv_open_game_download.setBackgroundResource(R.drawable.button_circle_gay);
			holder.tv_open_game_download.setTextColor(context.getResources().getColor(R.color.no_apponitment_text));
			holder.tv_open_game_download.setEnabled(false);
		}
		
		// Listeners are set again on every bind so they capture this row's game, replacing those
		// left on a recycled view.
		holder.tv_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (game.getGift_nums()>0) {
					// 打开某一个礼品包
					Intent detail = new Intent(context, GiftListDetailActivity.class);
					// The gift screen receives the entry's android id under "gift_id", the same
					// value the download button sends as "game_id".
					detail.putExtra("gift_id", game.getAndroid_id());
					context.startActivity(detail);
				}
			}
		});
		
		holder.tv_open_game_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String game_id = game.getAndroid_id();
				if (game_id != null && game_id.length() > 0) {
					// 打开游戏
					Intent detail = new Intent(context, GameDetailActivity.class);
					detail.putExtra("game_id", game_id);
					context.startActivity(detail);
				} else {
					ToastUtil.showShort(context, "资源还没更新...");
				}
			}
		});
		
		//对每一个Item添加点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row tap repeats the download button's logic, so both lead to the same detail
				// screen or the same toast.
				String game_id = game.getAndroid_id();
				if (game_id != null && game_id.length() > 0) {
					// 打开游戏
					Intent detail = new Intent(context, GameDetailActivity.class);
					detail.putExtra("game_id", game_id);
					context.startActivity(detail);
				} else {
					ToastUtil.showShort(context, "资源还没更新...");
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the five child views of one inflated row.
	 */
	public class ViewHolder{
		
		private ImageView img_game_icon;
		private TextView tv_game_name;
		private TextView tv_game_open_time;
		private TextView tv_gift;
		private TextView tv_open_game_download;
		
	}

}
