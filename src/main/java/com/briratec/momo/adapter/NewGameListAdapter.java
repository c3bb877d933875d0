/*
 * Fills the new-game list: each GameModel becomes an adapter_newgame_list row with a name, a
 * summary line, a cover, a "jp" badge and a download button. Only games whose status is "1" go
 * through DownloadManage, which loads the stored download state and drives the progress bar. Any
 * other status, null included, shows a disabled gray button with the bar hidden. The adapter adds
 * itself to ITMOActivityManager when constructed and redraws all rows on the
 * "action_update_all_data" broadcast.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

/**
 * 新游列表
 * 
 */
public class NewGameListAdapter extends BaseAdapter implements IResponse {

	private Context context;

	private List<GameModel> gameList;

	public NewGameListAdapter(Context context, List<GameModel> gameList) {
		this.context = context;
		this.gameList = gameList;
		// 注册广播监听
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public int getCount() {
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameViewHolder holder;
		final GameModel model = gameList.get(position);
		// A new row is inflated only when none is recycled; its views are cached in a
		// GameViewHolder kept in the tag, and later binds read them back from there.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_newgame_list, null);
			holder = new GameViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_newgame_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_newgame_msg);
			holder.tv_download = (TextView) convertView
					.findViewById(R.id.tv_download);
			holder.pb_download = (MyProgressBar) convertView
					.findViewById(R.id.pb_download);
			holder.img_cover = (ImageView) convertView
					.findViewById(R.id.img_newgame_list_icon);
			holder.img_country = (ImageView) convertView
					.findViewById(R.id.img_jp);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}
		// 下载控件状态设置
		if (model.getStatus() != null && model.getStatus().equals("1")) {
			// 本地数据状态获取
			DownloadManage downloadManage = new DownloadManage(context);
			// Here the whole holder is passed, so DownloadManage can reach every cached view of
			// the row.
			downloadManage.getDownloadStatus(holder, model);
			// 进度条设置及监听新的数据
			downloadManage.setProgressBar(holder, model);
			downloadManage.setPBOpenColor(holder);
		} else {
			// The button's enabled state, visibility, background and text colour are all set
			// explicitly, so a recycled row that was showing an active download does not keep that
			// look.
			holder.tv_download.setEnabled(false);
			holder.tv_download.setVisibility(View.VISIBLE);
			holder.pb_download.setVisibility(View.GONE);
			holder.tv_download.setBackground(context.getResources().getDrawable(
					R.drawable.bg_download_tv4));
			holder.tv_download.setTextColor(context.getResources().getColor(
					R.color.lightgray));
		}

		holder.tv_name.setText(model.getName());
		// String.split never returns null, so only the length test matters. A tag of "RPG,Action"
		// gives "RPG | version | size". A tag of "," splits to an empty array and takes the else
		// branch. An empty tag splits to one empty string, so its line starts with " | ".
		if (model.getTag().split(",") != null
				&& model.getTag().split(",").length > 0) {
			holder.tv_content.setText(model.getTag().split(",")[0] + " | "
					+ model.getApk_version() + " | " + model.getSize());
		} else {
			holder.tv_content.setText(model.getApk_version() + " | "
					+ model.getSize());
		}
		if (model.getCover() != null) {
			PhotoUtil.displayImage(model.getCover(), holder.img_cover);
		}
		// Both branches are needed so a recycled row drops a badge left from an earlier "jp" game.
		if (model.getArea().equals("jp")) {
			holder.img_country.setVisibility(View.VISIBLE);
		} else {
			holder.img_country.setVisibility(View.GONE);
		}
		// The whole row is clickable, and the listener is reset on every bind so it opens the
		// model for this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.openGameDetail(context, model);
			}
		});
		return convertView;
	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int mode, Object... obj) {
		if (mode == 100
				&& obj.length > 0
				&& obj[0]
						.equals("action_update_all_data")) {
			// A null or empty list skips the redraw; other modes and actions do nothing.
			if (gameList != null && gameList.size() > 0) {
				notifyDataSetChanged();
			}
		}
	}

}
