/*
 * Feeds a list view with game rows from gameList, where positions 2, 5, 8, 11 and 14 use a second,
 * larger layout that adds a special block from specialList holding three more games.
 * getItemViewType picks one of two layouts per position, and Android hands back recycled rows of
 * the same type, so the holder class in each row's tag matches that type. For every row, getView
 * binds text and cover images, runs a fresh DownloadManage over a GameViewHolder to show download
 * state, and calls initView for the score bar and badge icons. It also wires click listeners that
 * open GameDetailActivity or SpecialDetailActivity. The adapter registers with ITMOActivityManager
 * when built and redraws its rows in onBoardCast when code 100 arrives with the update-all action.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.SpecialDetailActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.MainSpecialModel;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

/**
 * IResponse requires doInitFindView, doInitData and onBoardCast; only onBoardCast has a body here.
 */
public class MainGameListAdapter extends BaseAdapter implements IResponse{

	private Context context;
	private List<GameModel> gameList;
	private LayoutInflater inflater;
	private List<MainSpecialModel> specialList;
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus one, as BaseAdapter requires.
	 */
	private final int VALUE_ONE = 0;
	private final int VALUE_TWO = 1;

	/**
	 * Leaves every field null; getCount then returns 0, so the list requests no rows from this
	 * instance.
	 */
	public MainGameListAdapter() {
		super();
	}

	/**
	 * Both lists are held by reference, so later edits to them show once notifyDataSetChanged
	 * runs.
	 */
	public MainGameListAdapter(Context context, List<GameModel> gameList, List<MainSpecialModel> specialList) {
		super();
		this.context = context;
		this.gameList = gameList;
		this.specialList = specialList;
		// The inflater is fetched once here and reused for every new row in getView.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registers this adapter with the ITMOActivityManager singleton, once for each adapter
		// constructed.
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public int getCount() {
		// Only gameList sets the row count; a null list counts as empty, and specialList never
		// adds rows.
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions throw IndexOutOfBoundsException from the list.
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever gameList is reordered or changed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row binds a game from gameList, including special rows, where this game is the
		// main entry shown beside the special block.
		final GameModel model = gameList.get(position);
		ViewHolders mViewHolder = null;
		MainSpecialModel msModel = null;
		// The type decides both the layout and the holder class stored in the tag; the two must
		// stay paired or the casts in the recycled branch fail.
		final int type = getItemViewType(position);
		// No recycled view, so the row is inflated, its views looked up once and cached in a
		// holder before binding.
		if (convertView == null) {
			switch (type) {
			case VALUE_ONE:
				GameViewHolder mViewHolder0 = new GameViewHolder();
				// Inflating with a null parent means the root's layout_ attributes from the XML
				// are not applied.
				convertView = inflater.inflate(R.layout.item_game_list, null);

				mViewHolder0.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				mViewHolder0.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder0.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				mViewHolder0.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				mViewHolder0.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
				mViewHolder0.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
				mViewHolder0.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
				mViewHolder0.img_country = (ImageView) convertView.findViewById(R.id.img_country);
				mViewHolder0.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
				mViewHolder0.iv_vpn = (ImageView) convertView.findViewById(R.id.iv_vpn);
				mViewHolder0.iv_google = (ImageView) convertView.findViewById(R.id.iv_google);
				mViewHolder0.iv_game_data = (ImageView) convertView.findViewById(R.id.iv_game_data);
				mViewHolder0.mRatingBarScore = (RatingBar) convertView.findViewById(R.id.rb_game_list_score);
				// A new DownloadManage is created for every bind; getDownloadStatus,
				// setProgressBar and setPBOpenColor run in that order against this holder and
				// model.
				DownloadManage downloadManage = new DownloadManage(context);
				downloadManage.getDownloadStatus(mViewHolder0, model);
				downloadManage.setProgressBar(mViewHolder0, model);
				downloadManage.setPBOpenColor(mViewHolder0);
				
				initView(mViewHolder0, model);
				mViewHolder0.tv_name.setText(model.getName());
				mViewHolder0.tv_file_size.setText(model.getSize());
				mViewHolder0.tv_content.setText(model.getContent());
				mViewHolder0.tv_download_count.setText(model.getApk_version());
				PhotoUtil.displayImage(model.getCover(), mViewHolder0.img_cover);
				// The listener reads gameList.get(position) at click time, so it opens whatever
				// game sits at that index when tapped, not necessarily the captured model.
				mViewHolder0.ll_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", gameList.get(position).getId());
						context.startActivity(i);
					}
				});
				// The tag keeps the GameViewHolder so the recycled branch can rebind without
				// calling findViewById again.
				convertView.setTag(mViewHolder0);
				break;
			case VALUE_TWO:
				// ViewHolders carries the special block's views, the three numbered game slots and
				// the main game's views in one object.
				mViewHolder = new ViewHolders();
				convertView = inflater.inflate(R.layout.item_main_game_list, null);
				mViewHolder.iv_game_special = (ImageView) convertView.findViewById(R.id.iv_game_special);
				mViewHolder.tv_game_special = (TextView) convertView.findViewById(R.id.tv_game_special);
				
				mViewHolder.img_cover1 = (ImageView) convertView.findViewById(R.id.img_cover1);
				mViewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				mViewHolder.tv_download1 = (TextView) convertView.findViewById(R.id.tv_download1);
				mViewHolder.rb_game_list_score1 = (RatingBar) convertView.findViewById(R.id.rb_game_list_score1);
				mViewHolder.pb_download1 = (MyProgressBar) convertView.findViewById(R.id.pb_download1);
				
				mViewHolder.img_cover2 = (ImageView) convertView.findViewById(R.id.img_cover2);
				mViewHolder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				mViewHolder.tv_download2 = (TextView) convertView.findViewById(R.id.tv_download2);
				mViewHolder.rb_game_list_score2 = (RatingBar) convertView.findViewById(R.id.rb_game_list_score2);
				mViewHolder.pb_download2 = (MyProgressBar) convertView.findViewById(R.id.pb_download2);
				
				mViewHolder.img_cover3 = (ImageView) convertView.findViewById(R.id.img_cover3);
				mViewHolder.tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
				mViewHolder.tv_download3 = (TextView) convertView.findViewById(R.id.tv_download3);
				mViewHolder.rb_game_list_score3 = (RatingBar) convertView.findViewById(R.id.rb_game_list_score3);
				mViewHolder.pb_download3 = (MyProgressBar) convertView.findViewById(R.id.pb_download3);
				
				mViewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				mViewHolder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				mViewHolder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
				mViewHolder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
				mViewHolder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
				mViewHolder.img_country = (ImageView) convertView.findViewById(R.id.img_country);
				mViewHolder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
				mViewHolder.iv_vpn = (ImageView) convertView.findViewById(R.id.iv_vpn);
				mViewHolder.iv_google = (ImageView) convertView.findViewById(R.id.iv_google);
				mViewHolder.iv_game_data = (ImageView) convertView.findViewById(R.id.iv_game_data);
				mViewHolder.mRatingBarScore = (RatingBar) convertView.findViewById(R.id.rb_game_list_score);
				convertView.setTag(mViewHolder);
				
				// Maps the row to a special: position 2 gives index 0, 5 gives 1, 8 gives 2, 11
				// gives 3, and any other special-row position, which here can only be 14, gives 4.
				// For example, row 8 binds specialList.get(2), so specialList needs an entry at
				// each index a visible special row maps to.
				if (position == 2) {
					msModel = specialList.get(0);
				} else if (position == 5) {
					msModel = specialList.get(1);
				} else if (position == 8) {
					msModel = specialList.get(2);
				} else if (position == 11) {
					msModel = specialList.get(3);
				} else {
					msModel = specialList.get(4);
				}
				
				// Final copies are captured by the listener, so a tap opens the special that was
				// bound to this row.
				final String icon = msModel.getIcon();
				final String types = msModel.getRe_type();
				final String name = msModel.getName();
				
				PhotoUtil.displayWidthsImage(msModel.getIcon(), mViewHolder.iv_game_special);
				mViewHolder.tv_game_special.setText(msModel.getName());
				mViewHolder.iv_game_special.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,SpecialDetailActivity.class);
						intent.putExtra("key_icon", icon);
						intent.putExtra("key_type", types);
						intent.putExtra("key_name", name);
						context.startActivity(intent);
					}
				});
				
				// Wraps the main game's views so the shared download and info helpers can use them
				GameViewHolder gameHolder = new GameViewHolder();
				// Only these seven views are set on gameHolder; initView reads score, country,
				// extra-data, Google and VPN views, so all of those must be copied, while name,
				// size, content and cover are written straight through mViewHolder below.
				gameHolder.pb_download = mViewHolder.pb_download;
				gameHolder.tv_download = mViewHolder.tv_download;
				gameHolder.mRatingBarScore = mViewHolder.mRatingBarScore;
				gameHolder.img_country = mViewHolder.img_country;
				gameHolder.iv_game_data = mViewHolder.iv_game_data;
				gameHolder.iv_google = mViewHolder.iv_google;
				gameHolder.iv_vpn = mViewHolder.iv_vpn;
				
				DownloadManage downloadManages = new DownloadManage(context);
				downloadManages.getDownloadStatus(gameHolder, model);
				downloadManages.setProgressBar(gameHolder, model);
				downloadManages.setPBOpenColor(gameHolder);
				
				initView(gameHolder, model);
				mViewHolder.tv_name.setText(model.getName());
				mViewHolder.tv_file_size.setText(model.getSize());
				mViewHolder.tv_content.setText(model.getContent());
				mViewHolder.tv_download_count.setText(model.getApk_version());
				PhotoUtil.displayImage(model.getCover(), mViewHolder.img_cover);
				mViewHolder.ll_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", gameList.get(position).getId());
						context.startActivity(i);
					}
				});
				
				
				// Each special must hold at least three games, since slots 1 to 3 read indexes 0,
				// 1 and 2 unconditionally.
				GameModel model1 = msModel.getGame().get(0);
				GameModel model2 = msModel.getGame().get(1);
				GameModel model3 = msModel.getGame().get(2);
				
				// Slot holders carry only the progress bar and download text, which is what
				// DownloadManage gets for these games; initView is not called for them, so their
				// score bars are set inline instead.
				GameViewHolder mViewHolder1 = new GameViewHolder();
				mViewHolder1.pb_download = mViewHolder.pb_download1;
				mViewHolder1.tv_download = mViewHolder.tv_download1;
				mViewHolder.tv_name1.setText(model1.getName());
				PhotoUtil.displayImage(model1.getCover(), mViewHolder.img_cover1);
				mViewHolder.img_cover1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						// The listener captures model1 itself rather than an index, so it always
						// opens the game bound into this slot.
						i.putExtra("game_id", model1.getId());
						context.startActivity(i);
					}
				});
				
				// An empty or null score hides the bar with INVISIBLE, which keeps its space in
				// the layout, unlike the GONE used in initView.
				if (TextUtils.isEmpty(model1.getScore())){
					mViewHolder.rb_game_list_score1.setVisibility(View.INVISIBLE);
				} else {
					// The score string must parse as a float; for example "3.5" sets a rating of
					// 3.5, while a non-numeric value throws NumberFormatException.
					mViewHolder.rb_game_list_score1.setRating(Float.parseFloat(model1.getScore()));
					mViewHolder.rb_game_list_score1.setVisibility(View.VISIBLE);
				}
				DownloadManage downloadManage1 = new DownloadManage(context);
				downloadManage1.getDownloadStatus(mViewHolder1, model1);
				downloadManage1.setProgressBar(mViewHolder1, model1);
				downloadManage1.setPBOpenColor(mViewHolder1);
				
				// The second slot repeats the first slot's binding with the numbered-2 views and
				// the special's second game.
				GameViewHolder mViewHolder2 = new GameViewHolder();
				mViewHolder2.pb_download = mViewHolder.pb_download2;
				mViewHolder2.tv_download = mViewHolder.tv_download2;
				mViewHolder.tv_name2.setText(model2.getName());
				PhotoUtil.displayImage(model2.getCover(), mViewHolder.img_cover2);
				mViewHolder.img_cover2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", model2.getId());
						context.startActivity(i);
					}
				});
				
				if (TextUtils.isEmpty(model2.getScore())){
					mViewHolder.rb_game_list_score2.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.rb_game_list_score2.setRating(Float.parseFloat(model2.getScore()));
					mViewHolder.rb_game_list_score2.setVisibility(View.VISIBLE);
				}
				DownloadManage downloadManage2 = new DownloadManage(context);
				downloadManage2.getDownloadStatus(mViewHolder2, model2);
				downloadManage2.setProgressBar(mViewHolder2, model2);
				downloadManage2.setPBOpenColor(mViewHolder2);
				
				// The third slot repeats the same binding with the numbered-3 views and the
				// special's third game.
				GameViewHolder mViewHolder3 = new GameViewHolder();
				mViewHolder3.pb_download = mViewHolder.pb_download3;
				mViewHolder3.tv_download = mViewHolder.tv_download3;
				mViewHolder.tv_name3.setText(model3.getName());
				PhotoUtil.displayImage(model3.getCover(), mViewHolder.img_cover3);
				mViewHolder.img_cover3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", model3.getId());
						context.startActivity(i);
					}
				});
				
				if (TextUtils.isEmpty(model3.getScore())){
					mViewHolder.rb_game_list_score3.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.rb_game_list_score3.setRating(Float.parseFloat(model3.getScore()));
					mViewHolder.rb_game_list_score3.setVisibility(View.VISIBLE);
				}
				DownloadManage downloadManage3 = new DownloadManage(context);
				downloadManage3.getDownloadStatus(mViewHolder3, model3);
				downloadManage3.setProgressBar(mViewHolder3, model3);
				downloadManage3.setPBOpenColor(mViewHolder3);
				break;
			default:
				break;
			}
		} else {
			// A recycled view may have shown another position, so every text, image, rating and
			// listener is rebound here even though no views are looked up.
			switch (type) {
			case VALUE_ONE:
				// Android passes back only a convertView of the same view type, so this tag is the
				// GameViewHolder stored when the row was built.
				GameViewHolder mViewHolder0 = (GameViewHolder) convertView.getTag();
				DownloadManage downloadManage = new DownloadManage(context);
				downloadManage.getDownloadStatus(mViewHolder0, model);
				downloadManage.setProgressBar(mViewHolder0, model);
				downloadManage.setPBOpenColor(mViewHolder0);
				
				initView(mViewHolder0, model);
				mViewHolder0.tv_name.setText(model.getName());
				mViewHolder0.tv_file_size.setText(model.getSize());
				mViewHolder0.tv_content.setText(model.getContent());
				mViewHolder0.tv_download_count.setText(model.getApk_version());
				PhotoUtil.displayImage(model.getCover(), mViewHolder0.img_cover);
				// A new listener replaces the previous one, so taps follow the newly bound
				// position.
				mViewHolder0.ll_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", gameList.get(position).getId());
						context.startActivity(i);
					}
				});
				break;
			case VALUE_TWO:
				// The tag is the ViewHolders instance stored when this special row was inflated.
				mViewHolder = (ViewHolders) convertView.getTag();
				
				// Uses the same position-to-index mapping as the inflate branch, with 14 tested
				// explicitly, so row 14 reads specialList.get(4).
				if (position == 2) {
					msModel = specialList.get(0);
				} else if (position == 5) {
					msModel = specialList.get(1);
				} else if (position == 8) {
					msModel = specialList.get(2);
				} else if (position == 11) {
					msModel = specialList.get(3);
				} else if (position == 14) {
					msModel = specialList.get(4);
				}
				
				// Re-captured for this bind, so the replaced listener opens the current special
				// rather than the one shown before recycling.
				final String icon = msModel.getIcon();
				final String types = msModel.getRe_type();
				final String name = msModel.getName();
				
				PhotoUtil.displayWidthsImage(msModel.getIcon(), mViewHolder.iv_game_special);
				mViewHolder.tv_game_special.setText(msModel.getName());
				mViewHolder.iv_game_special.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,SpecialDetailActivity.class);
						intent.putExtra("key_icon", icon);
						intent.putExtra("key_type", types);
						intent.putExtra("key_name", name);
						context.startActivity(intent);
					}
				});
				
				// Wraps the main game's views so the shared download and info helpers can use them
				GameViewHolder gameHolder = new GameViewHolder();
				// The wrapper is rebuilt on every bind from the cached views; it is not stored in
				// the tag.
				gameHolder.pb_download = mViewHolder.pb_download;
				gameHolder.tv_download = mViewHolder.tv_download;
				gameHolder.mRatingBarScore = mViewHolder.mRatingBarScore;
				gameHolder.img_country = mViewHolder.img_country;
				gameHolder.iv_game_data = mViewHolder.iv_game_data;
				gameHolder.iv_google = mViewHolder.iv_google;
				gameHolder.iv_vpn = mViewHolder.iv_vpn;
				
				DownloadManage downloadManages = new DownloadManage(context);
				downloadManages.getDownloadStatus(gameHolder, model);
				downloadManages.setProgressBar(gameHolder, model);
				downloadManages.setPBOpenColor(gameHolder);
				
				initView(gameHolder, model);
				mViewHolder.tv_name.setText(model.getName());
				mViewHolder.tv_file_size.setText(model.getSize());
				mViewHolder.tv_content.setText(model.getContent());
				mViewHolder.tv_download_count.setText(model.getApk_version());
				PhotoUtil.displayImage(model.getCover(), mViewHolder.img_cover);
				mViewHolder.ll_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", gameList.get(position).getId());
						context.startActivity(i);
					}
				});
				
				
				// The three slot games are fetched again because the recycled row may have shown a
				// different special.
				GameModel model1 = msModel.getGame().get(0);
				GameModel model2 = msModel.getGame().get(1);
				GameModel model3 = msModel.getGame().get(2);
				
				// Slot holders are rebuilt each bind, pointing DownloadManage at the numbered
				// progress bar and download text of slot 1.
				GameViewHolder mViewHolder1 = new GameViewHolder();
				mViewHolder1.pb_download = mViewHolder.pb_download1;
				mViewHolder1.tv_download = mViewHolder.tv_download1;
				mViewHolder.tv_name1.setText(model1.getName());
				PhotoUtil.displayImage(model1.getCover(), mViewHolder.img_cover1);
				// Setting a new listener replaces the old one, so the cover opens the game now
				// bound to this slot.
				mViewHolder.img_cover1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", model1.getId());
						context.startActivity(i);
					}
				});
				
				// Same INVISIBLE rule as the inflate branch, so a recycled bar that had a rating
				// is hidden again when the new game has no score.
				if (TextUtils.isEmpty(model1.getScore())){
					mViewHolder.rb_game_list_score1.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.rb_game_list_score1.setRating(Float.parseFloat(model1.getScore()));
					mViewHolder.rb_game_list_score1.setVisibility(View.VISIBLE);
				}
				DownloadManage downloadManage1 = new DownloadManage(context);
				downloadManage1.getDownloadStatus(mViewHolder1, model1);
				downloadManage1.setProgressBar(mViewHolder1, model1);
				downloadManage1.setPBOpenColor(mViewHolder1);
				
				GameViewHolder mViewHolder2 = new GameViewHolder();
				mViewHolder2.pb_download = mViewHolder.pb_download2;
				mViewHolder2.tv_download = mViewHolder.tv_download2;
				mViewHolder.tv_name2.setText(model2.getName());
				PhotoUtil.displayImage(model2.getCover(), mViewHolder.img_cover2);
				mViewHolder.img_cover2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", model2.getId());
						context.startActivity(i);
					}
				});
				
				if (TextUtils.isEmpty(model2.getScore())){
					mViewHolder.rb_game_list_score2.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.rb_game_list_score2.setRating(Float.parseFloat(model2.getScore()));
					mViewHolder.rb_game_list_score2.setVisibility(View.VISIBLE);
				}
				DownloadManage downloadManage2 = new DownloadManage(context);
				downloadManage2.getDownloadStatus(mViewHolder2, model2);
				downloadManage2.setProgressBar(mViewHolder2, model2);
				downloadManage2.setPBOpenColor(mViewHolder2);
				
				GameViewHolder mViewHolder3 = new GameViewHolder();
				mViewHolder3.pb_download = mViewHolder.pb_download3;
				mViewHolder3.tv_download = mViewHolder.tv_download3;
				mViewHolder.tv_name3.setText(model3.getName());
				PhotoUtil.displayImage(model3.getCover(), mViewHolder.img_cover3);
				mViewHolder.img_cover3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, GameDetailActivity.class);
						i.putExtra("game_id", model3.getId());
						context.startActivity(i);
					}
				});
				
				if (TextUtils.isEmpty(model3.getScore())){
					mViewHolder.rb_game_list_score3.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.rb_game_list_score3.setRating(Float.parseFloat(model3.getScore()));
					mViewHolder.rb_game_list_score3.setVisibility(View.VISIBLE);
				}
				DownloadManage downloadManage3 = new DownloadManage(context);
				downloadManage3.getDownloadStatus(mViewHolder3, model3);
				downloadManage3.setProgressBar(mViewHolder3, model3);
				downloadManage3.setPBOpenColor(mViewHolder3);
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Fields ending in 1, 2 and 3 belong to the three special games; the unnumbered group mirrors
	 * the views GameViewHolder holds for the main game.
	 */
	private class ViewHolders {
		ImageView iv_game_special;
		TextView tv_game_special;
		
		ImageView img_cover1;
		TextView tv_name1;
		TextView tv_download1;
		RatingBar rb_game_list_score1;
		MyProgressBar pb_download1;
		
		ImageView img_cover2;
		TextView tv_name2;
		TextView tv_download2;
		RatingBar rb_game_list_score2;
		MyProgressBar pb_download2;
		
		ImageView img_cover3;
		TextView tv_name3;
		TextView tv_download3;
		RatingBar rb_game_list_score3;
		MyProgressBar pb_download3;
		
		
		LinearLayout ll_item;
		TextView tv_name;
		TextView tv_content;
		TextView tv_download;
		TextView tv_file_size;
		TextView tv_download_count;
		ImageView img_cover;
		ImageView img_country;
		MyProgressBar pb_download;
		ImageView iv_vpn;
		ImageView iv_google;
		ImageView iv_game_data;
		RatingBar mRatingBarScore;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 2, 5, 8, 11 and 14 show a special block with three extra games
		int type = VALUE_ONE;
		// Lists with fewer than fifteen rows just never reach the later positions, and every row
		// after 14 uses the plain layout.
		if (position == 2 || position == 5 || position == 8 || position == 11 || position == 14) {
			type = VALUE_TWO;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both type ids, 0 and 1, so the list keeps a separate recycle pool for each
		// layout.
		return 2;
	}
	
	/**
	 * Sets the score bar and the badge icons from the model, calling only visibility, rating and
	 * image setters, so the holder must have all five views it touches set.
	 */
	public void initView(GameViewHolder holder, GameModel model) {
		// A missing score removes the bar with GONE, so the row collapses around it.
		if (TextUtils.isEmpty(model.getScore())){
			holder.mRatingBarScore.setVisibility(View.GONE);
		} else {
			holder.mRatingBarScore.setRating(Float.parseFloat(model.getScore()));
			holder.mRatingBarScore.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(model.getArea())) {
			holder.img_country.setVisibility(View.VISIBLE);
			// The area string picks the flag drawable: "jp" shows icon_jp, while any other
			// non-empty value not listed, such as "xx", falls back to tw_icom.
			if (model.getArea().equals("ka")) {
				holder.img_country.setImageResource(R.drawable.icon_ka);
			}else if (model.getArea().equals("jp")) {
				holder.img_country.setImageResource(R.drawable.icon_jp);
			}else if (model.getArea().equals("us")) {
				holder.img_country.setImageResource(R.drawable.icon_us);
			}else {
				holder.img_country.setImageResource(R.drawable.tw_icom);
			}
		} else {
			holder.img_country.setVisibility(View.GONE);
		}
		
		// Comparing against the literal keeps a null flag safe; only the exact string "1" shows
		// the icon, anything else hides it.
		if ("1".equals(model.getIs_need_vpn())) {
			holder.iv_vpn.setVisibility(View.VISIBLE);
		} else {
			holder.iv_vpn.setVisibility(View.GONE);
		}
		
		if ("1".equals(model.getIs_need_google_play())) {
			holder.iv_google.setVisibility(View.VISIBLE);
		} else {
			holder.iv_google.setVisibility(View.GONE);
		}
				
		// The extra-data icon is shown whenever the model has a non-empty extra data URL.
		if (TextUtils.isEmpty(model.getExtraDataUrl())) {
			holder.iv_game_data.setVisibility(View.GONE);
		} else {
			holder.iv_game_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty: the adapter does no setup through this callback.
	 */
	@Override
	public void doInitFindView() {
		
	}
	
	/**
	 * Empty: data arrives through the constructor instead.
	 */
	@Override
	public void doInitData() {
		
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Reacts only to code 100 whose first parameter equals "action_update_all_data"; other
		// codes, an empty params array or other actions are ignored.
		if (what == 100 && params.length > 0) {
			if (params[0].equals("action_update_all_data")) {
				// Skips the refresh when there are no rows; otherwise notifyDataSetChanged makes
				// the list call getView again for visible rows, which re-reads download status and
				// scores.
				if (gameList != null && gameList.size() > 0) {
					System.out.println("GameListAdapter onBoardCast() gameAdapter.notifyDataSetChanged()");
					notifyDataSetChanged();
				}
			}
		}
	}

}
