/*
 * Binds a list of AppoitmentList games to the rows of an Android list and turns taps on a row into
 * navigation or a booking request. getView inflates or recycles a row, caches its views in a
 * ViewHolder, and fills them from the item at that position. The shared isBefore flag carries
 * whether the row has article content from the top of getView down to the button and time setup.
 * Rows with content act as articles, opening InformationDetailsActivity or a browser, while other
 * rows open game details, images or video, or call getMakeAppointment. That request attaches
 * stored cookies through setCookie and, on success, marks the item booked and sends a message to
 * MenuAppointmentFragment's handler; onBoardCast redraws the list on a refresh broadcast.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailsImageActivity;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.activity.MenuAppointmentDetailActivity;
import com.briratec.momo.activity.VideoActivity;
import com.briratec.momo.fragment.MenuAppointmentFragment;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AppoitmentList;
import com.briratec.momo.model.SendSuggInfo;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.AppointmentDialog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuAppoitmentListAdapter extends BaseAdapter implements IResponse {
	private Context context;
	private List<AppoitmentList> gameList;
	private LayoutInflater inflater;
	private AppointmentDialog dialog;
	private AQuery aQuery;
	/**
	 * 用于判断有无视频
	 */
	private boolean hasVideo = false;
	/**
	 * Holds the status object parsed from the most recent booking response; it is overwritten by
	 * each callback.
	 */
	private SendSuggInfo statuInfo;
	/**
	 * Set from the current row's content at the start of each getView call and read later in that
	 * same call, so it only holds a meaningful value while one row is being bound.
	 */
	private boolean isBefore = false;

	/**
	 * The list is kept by reference, not copied, so game.setIs_make in the booking callback
	 * changes the same item this adapter draws.
	 */
	public MenuAppoitmentListAdapter(Context context,
			List<AppoitmentList> gameList) {
		super();
		this.context = context;
		this.gameList = gameList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new AppointmentDialog(context);
		aQuery = new AQuery(context);

		// Registration happens only in this constructor; the no-argument constructor below skips
		// it.
		ITMOActivityManager.getInstance().add(this);
	}

	/**
	 * Leaves context, list and inflater null; getCount then returns 0, so the list shows no rows.
	 */
	public MenuAppoitmentListAdapter() {

	}

	/**
	 * A null list counts as empty rather than failing.
	 */
	public int getCount() {
		return this.gameList == null ? 0 : this.gameList.size();
	}

	public Object getItem(int position) {
		return this.gameList.get(position);
	}

	/**
	 * The row position doubles as its id, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Click listeners are replaced on every bind, and each captures the final position, so a
	 * recycled view always acts on the item it currently shows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row view is inflated only when there is none to recycle; its child views are looked up
		// once and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_xlistview_classify_appointment, null);
			holder = new ViewHolder();
			holder.img_game_icon = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_icon);
			// 视频内容
			holder.img_game_video = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_video);
			holder.img_game_video_play = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_video_play);

			holder.img_game_photos = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_photos);
			holder.tv_game_name = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_game_name);
			holder.img_game_area = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_icon_area);
			// 软文内容
			holder.tv_game_content = (TextView) convertView
					.findViewById(R.id.tv_appointment_content);

			holder.tv_game_time = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_time);
			holder.tv_game_type = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_describe);
			holder.tv_game_appoitment = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_button);
			holder.ly_photos = (LinearLayout) convertView
					.findViewById(R.id.ly_appointment_list_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoUtil.displayImage(gameList.get(position).getCover(),
				holder.img_game_icon);

		// Only the exact area value "jp" shows the area badge; null or any other value hides it,
		// which also clears a badge left on a recycled view.
		if (gameList.get(position).getArea() != null
				&& gameList.get(position).getArea().equals("jp")) {
			holder.img_game_area.setVisibility(View.VISIBLE);
		} else {
			holder.img_game_area.setVisibility(View.GONE);
		}

		// 首发预约界面显示
		if (gameList.get(position).getContent() != null
				&& !gameList.get(position).getContent().equals("")) {
			isBefore = true;
			holder.tv_game_content.setText(gameList.get(position).getContent());
			holder.tv_game_content.setVisibility(View.GONE);
			holder.img_game_video_play.setVisibility(View.GONE);
		} else {
			isBefore = false;
			holder.tv_game_content.setVisibility(View.GONE);
			holder.ly_photos.setVisibility(View.VISIBLE);
		}

		if (gameList.get(position).getVideo_img() != null
				&& !gameList.get(position).getVideo_img().equals("")) {
			hasVideo = true;
		} else {
			hasVideo = false;
		}

		// 加载视频
		if (gameList.get(position).getVideo_img() != null
				&& !gameList.get(position).getVideo_img().equals("")) {
			holder.img_game_video_play.setVisibility(View.VISIBLE);
		} else {
			holder.img_game_video_play.setVisibility(View.GONE);
		}

		// Clearing both image slots first stops a recycled view from still showing the previous
		// row's pictures when this item has none.
		holder.img_game_video.setImageDrawable(null);
		holder.img_game_photos.setImageDrawable(null);
		if (gameList.get(position).getVideo() != null
				&& !gameList.get(position).getVideo().equals("")) {
			PhotoUtil.displayWidthsImage(gameList.get(position).getVideo_img(),
					holder.img_game_video);
		}

		// Article rows with at least two images put image 0 in the video slot and image 1 in the
		// photo slot, replacing any video thumbnail; otherwise only image 0 goes to the photo
		// slot. For example, content "x" with 3 images fills both slots, while empty content with
		// 3 images fills only the photo slot.
		if (gameList.get(position).getImage().size() > 0) {
			if (gameList.get(position).getImage().size() >= 2
					&& gameList.get(position).getContent() != null
					&& gameList.get(position).getContent().length() > 0) {
				// 正常的加载两张图片
				PhotoUtil.displayWidthsImage(gameList.get(position).getImage()
						.get(0), holder.img_game_video);
				PhotoUtil.displayWidthsImage(gameList.get(position).getImage()
						.get(1), holder.img_game_photos);
			} else {
				PhotoUtil.displayWidthsImage(gameList.get(position).getImage()
						.get(0), holder.img_game_photos);
			}
		}

		// 游戏名
		holder.tv_game_name.setText(gameList.get(position).getName());

		holder.tv_game_type.setText(gameList.get(position).getTag());

		// 设置预约按钮
		if (gameList.get(position).getIs_make() == 0) {
			// 预约
			holder.tv_game_appoitment.setText("预约");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.green_light));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_green_small);
			holder.tv_game_appoitment.setEnabled(true);
		} else if (gameList.get(position).getIs_make() == 1) {
			// 已预约
			holder.tv_game_appoitment.setText("已预约");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.no_apponitment_text));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_gay);
			holder.tv_game_appoitment.setEnabled(false);
		} else if (gameList.get(position).getIs_make() == 2) {
			// 已首发
			holder.tv_game_appoitment.setText("已首发");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.no_apponitment_text));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_gay);
			holder.tv_game_appoitment.setEnabled(false);
		}

		// 设置游戏时间显示
		if (isBefore == true) {
			holder.tv_game_time.setText(gameList.get(position).getIssue_time());
			holder.tv_game_appoitment.setText("事前");
			holder.tv_game_appoitment.setTextColor(this.context.getResources()
					.getColor(R.color.green_light));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_green_small);
			holder.tv_game_appoitment.setEnabled(true);
		} else {
			holder.tv_game_time.setText(gameList.get(position).getIssue_time()
					+ "首发");
		}

		// 设置预约按钮
		holder.tv_game_appoitment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否是图文消息
				if (gameList.get(position).getContent() != null
						&& !gameList.get(position).getContent().equals("")) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					Log.d("网站URL--", gameList.get(position).getUrl() + "");
					intent.setData(Uri.parse(gameList.get(position).getUrl()));
					context.startActivity(intent);
				} else {
					// 判断是否登录
					if (ITMOAppliaction.userModel == null) {
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else {
						getMakeAppointment(aQuery,
								MenuAppoitmentListAdapter.this, gameList
										.get(position).getId(), gameList
										.get(position), position);
					}
				}
			}
		});

		// 点击图片
		holder.img_game_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Article rows open InformationDetailsActivity with the row's fields as extras and
				// type "shiqian"; other rows open the image gallery starting at index 0 with the
				// full image list.
				if (gameList.get(position).getContent() != null
						&& !gameList.get(position).getContent().equals("")) {
					// 软文的情况
					Intent intent = new Intent(context,
							InformationDetailsActivity.class);
					intent.putExtra("detail_icon", gameList.get(position)
							.getCover());
					intent.putExtra("detail_id",
							gameList.get(position).getId() + "");
					intent.putExtra("detail_type", "shiqian");
					intent.putExtra("detail_title", gameList.get(position)
							.getName());
					intent.putExtra("detail_from", gameList.get(position)
							.getFrom());
					intent.putExtra("detail_content", gameList.get(position)
							.getContent());
					intent.putExtra("detail_total", gameList.get(position)
							.getTotal());
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,
							GameDetailsImageActivity.class).putExtra(
							"selected", 0).putStringArrayListExtra(
							"image_list", gameList.get(position).getImage()));
				}

			}
		});

		// 视频
		holder.img_game_video_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check uses video_img, but the path handed to VideoActivity is the video
				// field.
				if (gameList.get(position).getVideo_img() != null
						&& !gameList.get(position).getVideo_img().equals("")) {
					context.startActivity(new Intent(context,
							VideoActivity.class).putExtra("path_string",
							gameList.get(position).getVideo()));
				} else {
					Toast.makeText(context, "视频获取有点慢哦~刷新试试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		holder.img_game_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否是文本
				if (gameList.get(position).getContent() != null
						&& !gameList.get(position).getContent().equals("")) {
					// 软文的情况
					Intent intent = new Intent(context,
							InformationDetailsActivity.class);
					intent.putExtra("detail_icon", gameList.get(position)
							.getCover());
					intent.putExtra("detail_id",
							gameList.get(position).getId() + "");
					intent.putExtra("detail_type", "shiqian");
					intent.putExtra("detail_title", gameList.get(position)
							.getName());
					intent.putExtra("detail_from", gameList.get(position)
							.getFrom());
					intent.putExtra("detail_content", gameList.get(position)
							.getContent());
					intent.putExtra("detail_total", gameList.get(position)
							.getTotal());
					context.startActivity(intent);
					// 判断是否是视频
				} else if (gameList.get(position).getVideo_img() != null
						&& !gameList.get(position).getVideo_img().equals("")) {

					context.startActivity(new Intent(context,
							VideoActivity.class).putExtra("path_string",
							gameList.get(position).getVideo()));
				} else {
					Toast.makeText(context, "视频获取有点慢哦~刷新试试", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// 游戏列表点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Article rows go to the same details screen as the image taps; other rows pass
				// the whole item under "game", which requires AppoitmentList to be Serializable or
				// the cast throws ClassCastException.
				if (gameList.get(position).getContent() != null
						&& !gameList.get(position).getContent().equals("")) {
					// 跳转到软文
					Intent intent = new Intent(context,
							InformationDetailsActivity.class);
					intent.putExtra("detail_icon", gameList.get(position)
							.getCover());
					intent.putExtra("detail_id",
							gameList.get(position).getId() + "");
					intent.putExtra("detail_type", "shiqian");
					intent.putExtra("detail_title", gameList.get(position)
							.getName());
					intent.putExtra("detail_from", gameList.get(position)
							.getFrom());
					intent.putExtra("detail_content", gameList.get(position)
							.getContent());
					intent.putExtra("detail_total", gameList.get(position)
							.getTotal());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							MenuAppointmentDetailActivity.class);
					Bundle aBundle = new Bundle();
					aBundle.putSerializable("game",
							(Serializable) gameList.get(position));
					intent.putExtras(aBundle);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * 预约游戏
	 */
	@SuppressLint("DefaultLocale")
	private void getMakeAppointment(AQuery aq, final IResponse response,
			int id, final AppoitmentList game, final int position) {
		// The game id is inserted as a decimal integer with %d.
		final String url = String.format(
				"https://mobile.appointments.example/makeGame/make?id=%d", id);
		Log.d("lcb", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {

				Log.d("lcb", "object数据：" + object);

				// A null body is treated as a network failure and shows the no-connection toast.
				if (object != null) {
					try {
						// The response must contain data.dataList, which is parsed into
						// SendSuggInfo; a missing key or a parse failure throws, the exception is
						// printed and swallowed, and the user sees nothing.
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
								.parseObject(object);
						com.alibaba.fastjson.JSONObject datalist = jsonObject
								.getJSONObject("data").getJSONObject(
										"dataList");
						statuInfo = com.alibaba.fastjson.JSONObject
								.parseObject(datalist.toJSONString(),
										SendSuggInfo.class);
						Log.d("lcb", "statuInfo.getStatus()数据："
								+ statuInfo.getStatus());

						// Only status 1 counts as success; any other status shows the server's
						// message as a toast.
						if (statuInfo.getStatus() == 1) {
							final AppointmentDialog dialog = new AppointmentDialog(
									context);
							// The dialog cannot be cancelled, so the item is marked booked only
							// when OK is pressed; the OK handler then sets is_make to 1 and sends
							// message 1 to the fragment's static handler.
							dialog.setCancelable(false);
							dialog.show();
							dialog.setOnOKButtonClickListener(new AppointmentDialog.OnOkClickListener() {

								@Override
								public void OnOKClick(View v) {
									dialog.dismiss();
									game.setIs_make(1);
									MenuAppointmentFragment.myHandler
											.sendEmptyMessage(1);
								}
							});

						} else {
							Toast.makeText(context, statuInfo.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.no_network_connection),
							Toast.LENGTH_LONG).show();
				}
			}
		};
		// The request times out after 5000 milliseconds, and stored cookies must be attached
		// before the ajax call starts it.
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}

	/**
	 * 封装httpcookie
	 */
	private static void setCookie(AjaxCallback<String> ajaxCallback) {
		// Each stored entry has the form name,value and is split at the first comma, so "sid,ab,c"
		// gives name "sid" and value "ab,c".
		Set<String> set = PreferencesUtil.getCookies();
		if (set != null) {
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String originalText = it.next();

				// A null or empty entry returns at once, so no entries after it in iteration order
				// are attached.
				if (originalText == null || originalText.equals("")) {
					return;
				}
				final String name;
				final String value;
				// 保存格式为 "name,value"
				int splitMark = originalText.indexOf(',');
				name = originalText.substring(0, splitMark);
				value = originalText.substring(splitMark + 1);
				System.out.println("name:" + name);
				ajaxCallback.cookie(name, value);
			}
		}
	}

	/**
	 * Holds the cached child views of one inflated row and is stored as that row's tag.
	 */
	public class ViewHolder {
		private ImageView img_game_icon;
		private ImageView img_game_video;
		private ImageView img_game_video_play;
		private ImageView img_game_photos;
		private TextView tv_game_name;
		private TextView tv_game_content;
		private ImageView img_game_area;
		private TextView tv_game_time;
		private TextView tv_game_type;
		private TextView tv_game_appoitment;
		private LinearLayout ly_photos;
	}

	/**
	 * No work is needed here; the adapter only implements this IResponse method as an empty body.
	 */
	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int action, Object... params) {

		// The adapter redraws only for action 100 whose first parameter equals
		// "action_update_all_data", and only when the list is non-empty.
		if (action == 100 && params.length > 0
				&& params[0].equals("action_update_all_data")) {
			if (gameList != null && gameList.size() > 0) {
				notifyDataSetChanged();
			}
		}
	}

}
