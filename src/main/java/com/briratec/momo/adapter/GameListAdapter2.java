/*
 * Binds game models to rows showing name, size, description, tag, version text, cover, a Google
 * Play marker and a "jp" marker. Download state and progress are handed to DownloadManage. The
 * adapter registers with ITMOActivityManager when constructed. On broadcast action 100 with
 * "action_update_all_data" as the first argument and a non-empty list, it calls
 * notifyDataSetChanged, so every visible row is bound again and DownloadManage runs again. Tapping
 * a row opens GameDetailActivity with the game's id.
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

public class GameListAdapter2 extends BaseAdapter implements IResponse{

	private Context context;
	private List<GameModel> gameList;

	
	public GameListAdapter2(Context context,List<GameModel> gameList) {
		this.context = context;
		this.gameList = gameList;
		 ITMOActivityManager.getInstance().add(this);
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not called for it.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GameModel model = gameList.get(position);
		GameViewHolder holder = null;

		if (convertView == null) {
			// The inflater is looked up from the context on each new row; there is no cached
			// inflater field.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game_list2, null);
			holder = new GameViewHolder();

			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_num);


			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.img_country = (ImageView) convertView.findViewById(R.id.img_jp);

			// The shared GameViewHolder also carries the custom progress bar and Google marker
			// that DownloadManage works with.
			holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
			holder.line_middle = convertView.findViewById(R.id.line_game2);
			holder.iv_google = (ImageView) convertView.findViewById(R.id.iv_google);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}

		// A new DownloadManage is built on every bind; its three calls all act on the same holder
		// and model for this row.
		DownloadManage downloadManage = new DownloadManage(context);
		downloadManage.getDownloadStatus(holder, model);
		downloadManage.setProgressBar(holder, model);
		downloadManage.setPBOpenColor(holder);


		if (!model.getSize().equals("")
				&& !model.getTag().equals(""))
			holder.line_middle.setVisibility(View.GONE);
		else
			holder.line_middle.setVisibility(View.GONE);

		holder.tv_name.setText(model.getName());
		holder.tv_file_size.setText(model.getSize());
		holder.tv_content.setText(model.getContent());
		holder.tv_tag.setText(model.getTag());
		// The view named for a download count receives the model's apk_version text.
		holder.tv_download_count.setText(model.getApk_version());

		PhotoUtil.displayImage(model.getCover(), holder.img_cover);

		//设置google
		if (model.getIs_need_google_play().equals("1")) {
			holder.iv_google.setVisibility(View.VISIBLE);
		} else {
			holder.iv_google.setVisibility(View.GONE);
		}


		// The listener is replaced on every bind and reads the list at click time, so it uses the
		// game at this index when the row is tapped.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(context, GameDetailActivity.class);
				detail.putExtra("game_id", gameList.get(position).getId());
				context.startActivity(detail);
			}
		});

		// Unlike the grid adapter, there is no null check here, so area must be set on every
		// model.
		if (model.getArea().equals("jp")) {
			holder.img_country.setVisibility(View.VISIBLE);
		} else {
			holder.img_country.setVisibility(View.GONE);
		}


		return convertView;
	}


	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int action, Object... objs) {
		switch (action) {
			// Only action 100 is handled; all other actions are ignored.
			case 100:
				if (objs.length > 0) {
					// objs[0] must be non-null, since equals is called on it; any other first
					// argument is ignored.
					if (objs[0].equals("action_update_all_data")) {
						// Skips the refresh when there is nothing to show, so an empty or null
						// list triggers no rebind.
						if (gameList != null && gameList.size() > 0) {
							System.out.println("GameListAdapter onBoardCast() gameAdapter.notifyDataSetChanged()");
							notifyDataSetChanged();
						}
					}
				}
				break;
		}
	}
}
