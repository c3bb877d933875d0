/*
 * Lists GameModel entries as rows with a cover, a background image, a name, a size, an author, a
 * tag and a download progress bar. On each bind a new DownloadManage reads the entry's download
 * state and fills the holder's progress bar and download button. The adapter registers with
 * ITMOActivityManager; a broadcast with control 100 and first parameter "action_update_all_data"
 * redraws a non-empty list, which refreshes that download state. Tapping the cover opens the game
 * detail screen with the model's id.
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
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

public class GameWikiAdapter extends BaseAdapter implements IResponse {

	private LayoutInflater inflater;
	private List<GameModel> list;
	private Context context;

	public GameWikiAdapter(Context context, List<GameModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registration lets the manager deliver onBoardCast calls to this adapter.
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public void doInitFindView() {}

	@Override
	public void doInitData() {}

	@Override
	public void onBoardCast(int control, Object... param) {
		if (100 == control) {
			if (param.length > 0) {
				if (param[0].equals("action_update_all_data")) {
					// The redraw is skipped for a null or empty list.
					if (list != null && list.size() > 0) notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// No null guard here: the list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameModel model = list.get(position);
		GameViewHolder holder = null;
		// GameViewHolder is a shared utility type that DownloadManage also reads and writes.
		if (convertView == null) {
			holder = new GameViewHolder();
			convertView = inflater.inflate(R.layout.item_game_wiki_list, null);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.iv_google = (ImageView) convertView.findViewById(R.id.rl_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_from);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}

		// These calls fill the holder's download views from this model on every bind, replacing
		// whatever a recycled row showed before.
		DownloadManage downloadManage = new DownloadManage(context);// 下载状态管理类
		downloadManage.getDownloadStatus(holder, model);// 获取下载状态
		downloadManage.setProgressBar(holder, model);// 设置进度条
		downloadManage.setPBOpenColor(holder);// 设置进度条后侧的背景

		holder.tv_name.setText(model.getName());// 显示游戏名字
		holder.tv_file_size.setText(model.getSize());// 显示游戏大小
		holder.tv_content.setText(model.getAuthor());// 显示游戏作者
		holder.tv_tag.setText(model.getTag());// 显示游戏tag
		PhotoUtil.displayImage(model.getCover(), holder.img_cover);// 设置游戏图标
		PhotoUtil.displayImage1(model.getBackImage(), holder.iv_google);// 设置游戏背景

		// Only the cover is clickable; it sends the model's id as "game_id".
		holder.img_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(context,GameDetailActivity.class);
				detail.putExtra("game_id", model.getId());
				context.startActivity(detail);
			}
		});
		
		return convertView;
	}
	
}
