/*
 * Lists the user's collected games and, while the screen is in edit mode, lets each one be removed
 * from the collection. CollectionActivity toggles edit mode through hasSelect, which rebinds every
 * row to show or hide the cancel button. A cancel tap shows a progress dialog and sends
 * CommandHelper.SetCollection with this adapter as the response handler. The reply arrives in
 * onBoardCast, which closes the dialog and, on status 0, drops the row at the position sent with
 * the request.
 */
package com.briratec.momo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.activity.CollectionActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter implements IResponse, View.OnClickListener, CollectionActivity.EditorClickListener {
	private List<GameModel> gameList;
	private Context context;
	private LayoutInflater inflater;
	private AQuery aq;
	private ProgressDialog progressDialog;
	public static final String COLLECT_EDITOR = "collect_editor";
	/**
	 * Edit mode: true shows the cancel-collection button in each row instead of the download
	 * progress bar.
	 */
	private boolean flag = false;

	public CollectionListAdapter() {
	}

	/**
	 * The context must be a CollectionActivity, because it is cast to register this adapter as its
	 * editor listener; any other context throws ClassCastException.
	 */
	public CollectionListAdapter(Context context, List<GameModel> gameList) {
		super();
		this.context = context;
		this.gameList = gameList;
		aq = new AQuery(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		((CollectionActivity)context).setEditorClickListener(this);
		
		ITMOActivityManager.getInstance().add(this);
		progressDialog = new ProgressDialog(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of a crash.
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
			convertView = inflater.inflate(R.layout.item_game_list, null);
			holder = new GameViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
			holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.img_country = (ImageView) convertView.findViewById(R.id.img_country);
			holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
			holder.pb_editor = (MyProgressBar) convertView.findViewById(R.id.pb_editor);
			holder.iv_vpn = (ImageView) convertView.findViewById(R.id.iv_vpn);
			holder.iv_google = (ImageView) convertView.findViewById(R.id.iv_google);
			holder.iv_game_data = (ImageView) convertView.findViewById(R.id.iv_game_data);
			holder.mRatingBarScore = (RatingBar) convertView.findViewById(R.id.rb_game_list_score);
			holder.img_jp = (ImageView) convertView.findViewById(R.id.img_jp);
			holder.tv_cancleCollect = (TextView) convertView.findViewById(R.id.tv_collect_cancle);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}
		initView(holder, model);
		holder.tv_name.setText(model.getName());

		// The info line is written only when the tag is non-empty. For example, tag "RPG,Action",
		// version "1.2" and size "50M" give "RPG | 1.2 | 50M", since only the first
		// comma-separated tag is used.
		if (model.getTag() != null && !model.getTag().equals("")) {
			if (model.getTag().split(",") != null && model.getTag().split(",").length > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(model.getTag().split(",")[0]).append(" | ").append(model.getApk_version()).append(" | ").append(model.getSize());
				holder.tv_file_size.setText(sb.toString());

			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(model.getApk_version()).append(" | ").append(model.getSize());
				holder.tv_file_size.setText(sb.toString());
			}
		}



		PhotoUtil.displayImage(model.getCover(), holder.img_cover);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.openGameDetail(context, model);
			}
		});

		// The position is captured at bind time and sent with the request, so the reply can name
		// the row to remove.
		holder.tv_cancleCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在加载...");
				progressDialog.show();
				CommandHelper.SetCollection(aq, CollectionListAdapter.this, model.getId(), "game", position);

			}

		});
		
		// tv_download is hidden in both modes. Only the cancel button and the progress bar swap
		// visibility.
		if (flag) {
			holder.tv_cancleCollect.setVisibility(View.VISIBLE);
			holder.pb_download.setVisibility(View.GONE);
			holder.tv_download.setVisibility(View.GONE);
		}else{
			holder.tv_cancleCollect.setVisibility(View.GONE);
			holder.pb_download.setVisibility(View.VISIBLE);
			holder.tv_download.setVisibility(View.GONE);
		}



		// A new DownloadManage is built on each bind. It fills the holder's progress bar with this
		// game's current download status and colours.
		DownloadManage downloadManage = new DownloadManage(context);
		downloadManage.getDownloadStatus(holder, model);
		downloadManage.setProgressBar(holder, model);
		downloadManage.setPBOpenColor(holder);

		// This throws a NullPointerException if the model has no area.
		if (model.getArea().equals("jp")) {
			holder.img_jp.setVisibility(View.VISIBLE);
		}else{
			holder.img_jp.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	public void initView(GameViewHolder holder, GameModel model) {
	}

	@Override
	public void doInitFindView() {
	}

	@Override
	public void doInitData() {
	}

	/**
	 * Handles two kinds of message. what 100 with "action_update_all_data" rebinds the rows when
	 * there are any. what 1 for the collection URL is the un-collect reply.
	 */
	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 100) {
				if (params.length > 0 && params[0].equals("action_update_all_data")) {
					if (gameList != null && gameList.size() > 0) {
						this.notifyDataSetChanged();
					}
				}
		}
		
		
		// Result of the un-collect request: params are url, message, status, position
		if (what == 1 && params.length > 0) {
			if (params[0].equals(CommandHelper.URL_COLLECTION)) {
				progressDialog.dismiss();
				// Status and position arrive as objects and are parsed from their string form. A
				// non-numeric value throws NumberFormatException.
				int status = Integer.parseInt(params[2].toString());
				int position = Integer.parseInt(params[3].toString());
				String msg = params[1].toString();

				// Status 0 removes the item at the captured index. For example, tapping row 3
				// sends 3, and the reply removes gameList index 3 and refreshes. Every status
				// shows the server message.
				if (status == 1) {
					ToastUtil.showShort(context, msg);
					
				}else if (status == 0) {
					gameList.remove(position);
					notifyDataSetChanged();
					ToastUtil.showShort(context, msg);
				}else {
					ToastUtil.showShort(context, msg);
					
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Called by CollectionActivity when edit mode changes. notifyDataSetChanged rebinds all
	 * visible rows, so the cancel button's visibility follows the new flag.
	 */
	@Override
	public void hasSelect(boolean flag) {
		this.flag = flag;
		notifyDataSetChanged();
	}

}
