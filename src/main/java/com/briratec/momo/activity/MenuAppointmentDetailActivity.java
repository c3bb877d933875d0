/*
 * Shows one game's booking details. It first fills the header from the "game" extra, then calls
 * the view endpoint and repaints the header with the full detail, fills the list with posts, sets
 * the booking button's state and shows the first recommended game in a bottom row. The booking
 * button sends a make request when a user is logged in, and a success dialog then locks the
 * button. initView must run before setPreHead and initData, since both write into the views it
 * looks up; the detail and recommendList fields are shared by the request handlers and onClick.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MenuStratgyAndInformationCommentAdapter;
import com.briratec.momo.fragment.MenuAppointmentFragment;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AppoitmentDetail;
import com.briratec.momo.model.AppoitmentList;
import com.briratec.momo.model.AppoitmentRecommend;
import com.briratec.momo.model.GameInfos;
import com.briratec.momo.model.SendSuggInfo;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.MyListView;
import com.briratec.momo.view.xlistview.AppointmentDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One onClick handles every clickable view registered in initView and branches on the view id, so
 * a new clickable view needs both a registration and a case.
 */
public class MenuAppointmentDetailActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	private ImageView bt_back;
	private MyListView xListView;

	private TextView tv_title;
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_reLoad;

	// head
	private ImageView img_big_bg;
	private ImageView img_icon;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_personNum;
	private TextView tv_content;
	private ImageView img_video;
	private ImageView img_photos;
	private ImageView img_play;
	private TextView tv_gift;
	private TextView tv_arrow;
	// buttom
	private LinearLayout xlist_buttom;
	private ImageView img_bottom_icon;
	private TextView tv_botto_name;
	private TextView tv_botto_time;
	private TextView tv_botto_content;
	private LinearLayout ly_bottom;
	private LinearLayout ly_bottom_tip;
	private TextView tv_appointment;
	private ImageView img_jiantou;
	private View xlist_head;
	private RelativeLayout ry_bottom_item;
	private View xlist_buttomLine;
	private TextView bt_appointment;//底部预约按钮
	
	
	private RelativeLayout rl_no_data;

	/**
	 * Set by each booking response and read later by the dialog's OK listener, so the listener
	 * applies whichever response arrived last.
	 */
	private SendSuggInfo statuInfo;
	private ArrayList<String> imageList;

	private AppoitmentList appoitment;

	private AQuery aQuery;

	/**
	 * Starts as an empty object so the video and photo clicks before the fetch returns read empty
	 * fields instead of failing on null; getGameInfo replaces it whole.
	 */
	private AppoitmentDetail detail = new AppoitmentDetail();
	/**
	 * Starts empty and is replaced by the parsed array; the bottom row that reads element 0 only
	 * becomes visible through setBottom, which is called only for a non-empty list.
	 */
	private List<AppoitmentRecommend> recommendList = new ArrayList<AppoitmentRecommend>();
	/** 资讯列表list */
	List<GameInfos> list = null;

	private MenuStratgyAndInformationCommentAdapter adapter;

	/**
	 * Copied from the extra and reused by the first fetch, the reload button and the booking
	 * request.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_details);
		// Both entry paths supply an AppoitmentList: the list screen and the bottom recommendation
		// click, which converts its item to this type before relaunching.
		appoitment = (AppoitmentList) getIntent().getExtras().get("game");
		id = appoitment.getId();
		Log.d("appt", "id----" + id);
		 // initView has to run first, because setPreHead and the request callbacks write into the
		 // views it assigns.
		 initView();
		 setPreHead(appoitment);
		 initData();

	}
	
	/**
	 * Paints the header from the object the intent carried, so the page has content before the
	 * network answers, and hides the loading, error and no-data views at once.
	 */
	private void setPreHead(AppoitmentList detail){
		ly_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		
		tv_name.setText(detail.getName());
		tv_time.setText(detail.getIssue_time());
		// Appending "" turns the count into a String, so setText shows the number instead of
		// treating it as a string resource id.
		tv_personNum.setText(detail.getMake_count()+"");
		tv_content.setText(detail.getDescription());
		// The play overlay appears only when a video cover image is present; setHead repeats this
		// check after the fetch.
		if(detail.getVideo_img() != null && !detail.getVideo_img().equals("")){
			img_play.setVisibility(View.VISIBLE);
		}else{
			img_play.setVisibility(View.GONE);
		}
		
		PhotoUtil.displayImage(detail.getCover(), img_icon);
		PhotoUtil.displayWidthsImage(detail.getBack_image(), img_big_bg);
		PhotoUtil.displayWidthsImage(detail.getVideo_img(), img_video);
		// A recommended game (started from the bottom row) comes without images.
		if (detail.getImage() != null && detail.getImage().size() > 0)
			PhotoUtil.displayWidthsImage(detail.getImage().get(0), img_photos);
		// Uses the same is_make codes as the fetched detail, so the button shows its state before
		// the fetch completes.
		setButtomAppointment(detail.getIs_make());

	}
	
	/**
	 * The recommendation row and the booking button start hidden; setBottom and
	 * setButtomAppointment reveal them once data exists.
	 */
	private void initView() {
		
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		xlist_buttom = (LinearLayout) findViewById(R.id.item_xlistview_classify_appointment);
		xlist_buttom.setVisibility(View.GONE);
		// head
		img_big_bg = (ImageView) findViewById(R.id.img_detail_appoinment_top);
		tv_name = (TextView) findViewById(R.id.tv_detail_appoinment_name);
		tv_time = (TextView) findViewById(R.id.tv_detail_appoinment_time);
		tv_personNum = (TextView) findViewById(R.id.tv_detail_appoinment_number);
		tv_content = (TextView) findViewById(R.id.tv_detail_apponitment_introduce);
		tv_gift = (TextView) findViewById(R.id.tv_detail_apponitment_gift);
		tv_arrow = (TextView) findViewById(R.id.tv_detail_apponitment_arrow_down);
		img_icon = (ImageView) findViewById(R.id.im_detail_appoinment_icon);
		img_play = (ImageView) findViewById(R.id.img_appointment_detail_videos_play);
		img_photos = (ImageView) findViewById(R.id.img_appointment_detail_photos);
		img_video = (ImageView) findViewById(R.id.img_appointment_detail_videos);
		xlist_buttomLine = findViewById(R.id.v_for_appointment_bottom);
		xlist_buttomLine.setVisibility(View.VISIBLE);
		// buttom
		ly_bottom = (LinearLayout) findViewById(R.id.ly_appointment_list_bottom);
		tv_appointment = (TextView) findViewById(R.id.tv_appointment_list_button);
		img_jiantou = (ImageView) findViewById(R.id.bt_appointment_list_right_arrow);
		tv_botto_name = (TextView) findViewById(R.id.tv_appointment_list_game_name);
		tv_botto_time = (TextView) findViewById(R.id.tv_appointment_list_time);
		tv_botto_content = (TextView) findViewById(R.id.tv_appointment_list_describe);
		ly_bottom_tip = (LinearLayout) findViewById(R.id.ly_appointment_list_tip);
		ry_bottom_item = (RelativeLayout) findViewById(R.id.ry_appointment_list);
		img_bottom_icon = (ImageView) findViewById(R.id.img_appointment_list_icon);
		//base
		bt_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) findViewById(R.id.tv_netword_error_refresh);
		
		bt_appointment = (TextView) findViewById(R.id.tv_appointment_detail_button);
		
		xListView = (MyListView) findViewById(R.id.xlv_classify_appointment);
		
		ry_bottom_item.setOnClickListener(this);
		bt_appointment.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		tv_reLoad.setOnClickListener(this);
		img_photos.setOnClickListener(this);
		img_video.setOnClickListener(this);
		img_play.setOnClickListener(this);
		tv_arrow.setOnClickListener(this);
		
		tv_title.setText("预约详情");
		// Stays hidden unless setButtomAppointment receives 0, 1 or 2.
		bt_appointment.setVisibility(View.GONE);	
	}

	private void initData() {

		aQuery = new AQuery(this);
		getGameInfo(aQuery,this,id);

	}
	
	/**
	 * 提交预约请求
	 * @param aq
	 * @param response
	 * @param id
	 */
	@SuppressLint("DefaultLocale")
	private void getMakeAppointment(AQuery aq, final IResponse response, int id) {
		// The reply's data.dataList is parsed into SendSuggInfo. Status 1 opens a success dialog;
		// any other status shows the server's msg in a toast. A null body, as after a timeout,
		// does nothing at all, and parse errors are only printed.
		String url = String.format(
				"http://mobile.app.example/makeGame/make?id=%d", id);
		Log.d("appt", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.d("appt", "object数据：" + object);
				JSONObject dataObject;
				JSONObject datalist;
				
				if (object != null) {
					try {

						dataObject = JSONObject.parseObject(object);
						JSONObject data = dataObject.getJSONObject("data");
						datalist = data.getJSONObject("dataList");
						statuInfo = JSONObject.parseObject(
								datalist.toJSONString(), SendSuggInfo.class);
						Log.d("appt", "statuInfo.getStatus()数据：" + statuInfo.getStatus());
						
						if (statuInfo.getStatus() == 1) {
							final AppointmentDialog dialog = new AppointmentDialog(
									MenuAppointmentDetailActivity.this);
							// The dialog can't be cancelled, so the button is only locked after
							// the user presses OK.
							dialog.setCancelable(false);
							dialog.show();
							dialog.setOnOKButtonClickListener(new AppointmentDialog.OnOkClickListener() {
								
								@Override
								public void OnOKClick(View v) {
									dialog.dismiss();								
									// statuInfo is 1 here, so the button switches to its disabled
									// booked look.
									setButtomAppointment(statuInfo.getStatus());
									// Sends message 2 to MenuAppointmentFragment's static handler
									// so the list screen can react to the new booking.
									MenuAppointmentFragment.myHandler.sendEmptyMessage(2);
								}
							});
						}else {
							Toast.makeText(MenuAppointmentDetailActivity.this, statuInfo.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		// Both requests use a 5000 ms timeout and carry the stored cookies; setCookie must run
		// before ajax so the cookies go out with this request.
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}
	
	@SuppressLint("DefaultLocale")
	private void getGameInfo(AQuery aq, final IResponse response, int id){
		// The reply's data.dataList.datas holds posts, makeInfo and recom_makegame. makeInfo
		// replaces the detail field, posts feed the list and the first recommendation fills the
		// bottom row.
		String url = String.format("http://mobile.app.example/makeGame/view?id=%d", id);
		Log.d("appt", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.d("appt", "object：" + object);
				JSONObject dataObject;
				JSONObject datas;
				JSONObject datalist;
				JSONObject makeInfo;
				JSONArray recom_makegame;
				JSONArray posts;
				
				if(object != null){
					try {
						
						dataObject = JSONObject.parseObject(object);
						JSONObject data = dataObject.getJSONObject("data");
						datalist = data.getJSONObject("dataList");
						
						// Status is compared as the string "1". A missing key makes getString
						// return null, and the resulting exception is caught below and shows the
						// no-data view.
						if (datalist.getString("status").equals("1")) {
							
							datas = datalist.getJSONObject("datas");
							posts = datas.getJSONArray("posts");
							list = JSON.parseArray(posts.toString(), GameInfos.class);
							 makeInfo = datas.getJSONObject("makeInfo");
							 detail = JSONObject.parseObject(makeInfo.toJSONString(), AppoitmentDetail.class);
							
							// The adapter is set, and the loading and error views hidden here,
							// only when there is at least one post; the 3 is passed to the adapter
							// unchanged.
							if (list.size() > 0) {
								ly_loading.setVisibility(View.GONE);
								rl_netword_error.setVisibility(View.GONE);
								adapter = new MenuStratgyAndInformationCommentAdapter(MenuAppointmentDetailActivity.this, list, 3);
								xListView.setAdapter(adapter);
							}
							// Overwrites the preview header with the fetched detail, using its
							// full content rather than the preview's description.
							setHead(detail);
							setButtomAppointment(detail.getIs_make());
							 recom_makegame = datas.getJSONArray("recom_makegame");
							// Recommendations are optional: a missing array or an empty list
							// leaves the bottom row hidden.
							if (recom_makegame != null) {
								recommendList = JSON.parseArray(recom_makegame.toString(), AppoitmentRecommend.class);
								if (recommendList != null && recommendList.size()>0) {
									setBottom(recommendList);
								}
							}
							
						}else {
							ly_loading.setVisibility(View.GONE);
							rl_netword_error.setVisibility(View.GONE);
							rl_no_data.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ly_loading.setVisibility(View.GONE);
						rl_netword_error.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
					}
				}else {
					// With no body, only the loading view is hidden, so the header keeps the
					// preview from the intent.
					ly_loading.setVisibility(View.GONE);
				}
				
				
			}
		};
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}


	/**
	 * 0 gives an enabled yellow button and keeps its layout text. 1 and 2 give a disabled grey
	 * button labelled booked or launched. Any other value leaves the button as it was, which means
	 * hidden if it was never set.
	 */
	private void setButtomAppointment(int status){
		if (status == 0) {
			bt_appointment.setBackgroundResource(R.drawable.button_circle_yellow_and_white_big);
			bt_appointment.setTextColor(getResources().getColor(R.color.yellow_light));
			bt_appointment.setEnabled(true);
			bt_appointment.setVisibility(View.VISIBLE);
		}else if (status == 1) {
			bt_appointment.setBackgroundResource(R.drawable.button_circle_gay_big);
			bt_appointment.setTextColor(getResources().getColor(R.color.no_apponitment_text));
			bt_appointment.setEnabled(false);
			bt_appointment.setText("已预约");
			bt_appointment.setVisibility(View.VISIBLE);
		}else if (status == 2) {
			bt_appointment.setBackgroundResource(R.drawable.button_circle_gay_big);
			bt_appointment.setTextColor(getResources().getColor(R.color.no_apponitment_text));
			bt_appointment.setEnabled(false);
			bt_appointment.setText("已首发");
			bt_appointment.setVisibility(View.VISIBLE);
		}
	}
	
	private void setHead(AppoitmentDetail detail){
		tv_name.setText(detail.getName());
		tv_time.setText(detail.getIssue_time());
		tv_personNum.setText(detail.getMake_count());
		tv_content.setText(detail.getContent());

		// An empty or missing gift description falls back to a fixed placeholder label.
		if(detail.getGiftDesc() != null && !detail.getGiftDesc().equals("")){
			tv_gift.setText(detail.getGiftDesc());
		}else{
			tv_gift.setText("暂无相关礼包");
		}
		
		if(detail.getVideo_img() != null && !detail.getVideo_img().equals("")){
			img_play.setVisibility(View.VISIBLE);
		}else{
			img_play.setVisibility(View.GONE);
		}

	}
	
	//设置底部预约推荐的界面
	private void setBottom(List<AppoitmentRecommend> list){
		// Only the first recommendation is shown. The list's own booking label is hidden, and the
		// tip and arrow are shown to mark the row as a link.
		xlist_buttom.setVisibility(View.VISIBLE);
		ly_bottom.setVisibility(View.GONE);
		tv_appointment.setVisibility(View.GONE);
		ly_bottom_tip.setVisibility(View.VISIBLE);
		img_jiantou.setVisibility(View.VISIBLE);
		tv_botto_name.setText(list.get(0).getName());
		tv_botto_time.setText(list.get(0).getIssue_time());
		tv_botto_content.setText(list.get(0).getTag());
		PhotoUtil.displayImage(detail.getCover(), img_bottom_icon);
	}

	/**
	 * 设置cookie
	 * 
	 * @param ajaxCallback
	 */
	private static void setCookie(AjaxCallback<String> ajaxCallback) {
		// Each stored entry holds name and value split at its first comma, so "sid,abc,1" gives
		// name "sid" and value "abc,1". A null or empty entry returns at once, and the entries
		// after it are skipped.
		Set<String> cookies = PreferencesUtil.getCookies();

		if (cookies != null) {
			Iterator<String> it = cookies.iterator();
			while (it.hasNext()) {
				String originalText = it.next();
				if (originalText == null || originalText.equals("")) {
					return;
				}
				int indexOfComma = originalText.indexOf(',');
				String name = originalText.substring(0, indexOfComma);
				String value = originalText.substring(indexOfComma + 1);
				System.out.println("name:" + name);
				ajaxCallback.cookie(name, value);
			}
		}
	}

	/**
	 * NewApi covers TextView.getMaxLines, which older Android levels lack.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_appointment_detail_button:// 预约按钮
			// A logged-out user is sent to LoginActivity and no request is made, so booking needs
			// a second tap after logging in.
			if (ITMOAppliaction.userModel == null) {
				startActivity(new Intent(MenuAppointmentDetailActivity.this,
						LoginActivity.class));
			} else {
				getMakeAppointment(aQuery, this, id);
			}
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_detail_apponitment_arrow_down:
			// A limit of 3 marks the collapsed state. Expanding raises it to 100 and swaps the
			// arrow's label and padding; any other value collapses it back to 3.
			if(tv_content.getMaxLines() == 3){
				tv_content.setMaxLines(100);
				tv_arrow.setPadding(0, 0, 20, 2);
				tv_arrow.setText("收起");
			}else {
				tv_content.setMaxLines(3);
				tv_arrow.setText("显示全部");
				tv_arrow.setPadding(0, 2, 20, 0);
			}
			break;
		case R.id.img_appointment_detail_videos:
			// Playback is gated on the video cover image, but the path handed to VideoActivity is
			// the detail's video field.
			if(detail.getVideo_img() != null && !detail.getVideo_img().equals("")){
				startActivity(new Intent(this, VideoActivity.class).putExtra(
						"path_string", detail.getVideo()));
			}else{
				Toast.makeText(this, "暂无相关视频", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_appointment_detail_videos_play:
			// The play overlay does the same as tapping the video image.
			if(detail.getVideo_img() != null && !detail.getVideo_img().equals("")){
				startActivity(new Intent(this, VideoActivity.class).putExtra(
						"path_string", detail.getVideo()));
			}else{
				Toast.makeText(this, "暂无相关视频", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_appointment_detail_photos:
			// Opens the gallery at index 0 with the fetched detail's image list.
			imageList = detail.getImage();
			startActivity(new Intent(this, GameDetailsImageActivity.class).putExtra(
					"selected",0).putStringArrayListExtra(
							"image_list", imageList));
			break;
		case R.id.tv_netword_error_refresh:
			// Shows the loading view and repeats the fetch, whose result overwrites the current
			// detail, posts and recommendations.
			ly_loading.setVisibility(View.VISIBLE);
			getGameInfo(aQuery,this,id);
			break;
		case R.id.ry_appointment_list://底部推荐预约
			// The recommendation goes through a JSON round trip to become an AppoitmentList with
			// fields matched by name, and it opens as a new instance of this screen on top of the
			// current one.
			startActivity(new Intent(this, MenuAppointmentDetailActivity.class)
			.putExtra("game", JSON.parseObject(JSON.toJSONString(recommendList.get(0)), AppoitmentList.class)));
			break;
		}
	}

}
