/*
 * Binds a list of GameModel entries to item_manager_game rows that show the name, version, size,
 * cover, a badge for the "jp" area and the download state. On each getView the row's download
 * button and progress bar are copied into a fresh GameViewHolder. That holder and the model go to
 * a new DownloadManage, which reads the stored status, sets up the progress bar and then its
 * colour, in that order. The adapter adds itself to ITMOActivityManager when built, and
 * onBoardCast redraws every row on the "action_update_all_data" action.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MandgerGameAdapter extends BaseAdapter implements IResponse {
	private List<GameModel> list;
	private LayoutInflater  inflater;
	private Context context;

	public MandgerGameAdapter(Context context, List<GameModel> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter is added to the manager in the constructor, so every instance joins it as
		// soon as it is created.
		ITMOActivityManager.getInstance().add(this);
	}

	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView for a row from it.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final GameModel model = list.get(position);
		ViewHolder holder;
		// This holder is rebuilt on every call and gets only the two download views, which is all
		// DownloadManage is handed for this row.
		GameViewHolder holders = new GameViewHolder();
		// With no recycled row the layout is inflated and its views are cached in the tag; a
		// recycled row reuses that cached holder instead of searching the views again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_manager_game, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_download_game_version);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.img_jp = (ImageView) convertView.findViewById(R.id.img_jp);
			holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holders.tv_download = holder.tv_download;
		holders.pb_download = holder.pb_download;
		
		DownloadManage downloadManage = new DownloadManage(context);//定义下载管理类
		downloadManage.getDownloadStatus(holders,model);// 获取下载数据
		downloadManage.setProgressBar(holders,model);//设置进度条
		downloadManage.setPBOpenColor(holders);// 根据状态确定进度条开关
		// The badge is set both ways because rows are recycled: without the GONE branch, a row
		// that once showed a "jp" game would keep the badge for the next game.
		if (model.getArea().equals("jp")) {
			holder.img_jp.setVisibility(View.VISIBLE);
		} else {
			holder.img_jp.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getName());
		holder.tv_file_size.setText(model.getSize());
		holder.tv_content.setText(model.getApk_version());
		PhotoUtil.displayImage(model.getCover(), holder.img_cover);
		// The listener is replaced on every bind so it captures this row's model, not the model
		// the recycled view showed before.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.openGameDetail(context, model);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView img_cover;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_download;
		public MyProgressBar pb_download;
		public TextView tv_file_size;
		public LinearLayout ll_item;
		public ImageView img_jp;//日区角标
	}

	public void doInitFindView() {

	}

	public void doInitData() {

	}

	public void onBoardCast(int mode, Object... obj) {
		if (mode == 100
				&& obj.length > 0
				&& obj[0]
						.equals("action_update_all_data")) {
			// A null or empty list is not redrawn, and any other mode or first argument is
			// ignored.
			if (list != null && list.size() > 0) {
				notifyDataSetChanged();
			}
		}
	}
}
