/*
 * Binds each gift in a list to a reused row view and picks which panels show and what the action
 * button says from the gift's remaining count, code and status. Row widgets are cached in a
 * ViewHolder kept as the view's tag, so a recycled row still carries the previous gift's
 * visibilities and labels until getView sets them again. The two buttons' click handlers first
 * check login and status. They then open phone binding, show a toast, copy the code to the
 * clipboard, or pass work to the Handler given at construction as a Message whose what is 77, 88
 * or 100.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.activity.BindPhoneActivity;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;

import java.util.List;

public class GiftListDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GiftModel> giftList;
	private Context context;
	private Handler handler;

	/**
	 * With this constructor every field stays null, so getCount reports 0 rows.
	 */
	public GiftListDetailAdapter() {
		super();
	};
	
	public GiftListDetailAdapter(Context context, List<GiftModel> giftList, Handler handler) {
		this.context = context;
		this.giftList = giftList;
		this.handler = handler;
		// The inflater is fetched once from the context and reused for every row this adapter
		// inflates.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return null == giftList ? 0 : giftList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Declared final because both click listeners created below capture this gift.
		final GiftModel model = giftList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gift_list_detail, null);
			holder = new ViewHolder();

			holder.ll_gift = (LinearLayout) convertView.findViewById(R.id.ll_gift);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.ll_gift_number = (LinearLayout) convertView.findViewById(R.id.ll_gift_number);
			holder.tv_giftName = (TextView) convertView.findViewById(R.id.tv_giftName);
			holder.tv_gift_surpuls = (TextView) convertView.findViewById(R.id.tv_gift_surpuls);
			holder.tv_gift_count = (TextView) convertView.findViewById(R.id.tv_gift_count);
			holder.tv_gift_number = (TextView) convertView.findViewById(R.id.tv_gift_number);
			holder.tv_getGift = (TextView) convertView.findViewById(R.id.tv_getGift);
			holder.tv_get_number = (TextView) convertView.findViewById(R.id.tv_get_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_gift_timeline);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_gift_description);
			holder.tv_tips=(TextView)convertView.findViewById(R.id.tv_gift_list_tips);
			// Storing the holder as the tag lets the else branch reuse the looked-up widgets
			// without calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AnimationUtils.addTouchLight(holder.tv_getGift);
		AnimationUtils.addTouchLight(holder.tv_get_number);

		holder.tv_giftName.setText(model.getName());
		// The surplus gets a trailing slash and the count goes in the next view, so a surplus of 3
		// and a count of 10 read as "3/" followed by "10".
		holder.tv_gift_surpuls.setText(model.getSurplus() + "/");
		holder.tv_gift_count.setText(model.getCount() + "");
		holder.tv_gift_number.setText(model.getNumber());
		
		holder.tv_description.setText(FileUtil.guoHtml(model.getDescription()));

		holder.tv_tips.setTextColor(UIUtils.getThemeColor());
		holder.tv_get_number.setTextColor( UIUtils.getThemeColor());
		holder.tv_get_number.setBackgroundResource(UIUtils.getBgTheme10Conner());

		// With no code yet, or status 2 or 3, the row shows the gift panel and description and
		// hides the code panel. Otherwise it shows the code panel and labels the action button as
		// copy.
		if(TextUtils.isEmpty(model.getNumber()) || model.getStatus()==2|| model.getStatus()==3){
			holder.ll_gift.setVisibility(View.VISIBLE);
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.ll_gift_number.setVisibility(View.GONE);
		}else {
			holder.ll_gift.setVisibility(View.GONE);
			holder.ll_gift_number.setVisibility(View.VISIBLE);
			holder.tv_description.setVisibility(View.GONE);
			holder.tv_getGift.setText(R.string.gift_copy);
			holder.tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
		}

		// This runs after the block above, so a surplus of 0 overrides it. For example, surplus 0,
		// status 1 and a non-empty code first show the code panel, and then this branch hides it
		// again and labels the button as ended.
		if (model.getSurplus() == 0) {
			holder.tv_getGift.setText(R.string.gift_end);
			holder.tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
			holder.ll_gift.setVisibility(View.VISIBLE);
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.ll_gift_number.setVisibility(View.GONE);
		} else {
			// Status 0 and 1 keep the grey background, and any other status, for example 2, 3 or
			// 4, gets the themed get button.
			if (model.getStatus() == 0) {
				holder.tv_getGift.setText(R.string.gift_end);
				holder.tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
			} else if(model.getStatus() == 1) {
			    holder.tv_getGift.setText(R.string.gift_copy);
			    holder.tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
			}else {
				holder.tv_getGift.setText(R.string.gift_get);
				holder.tv_getGift.setBackgroundResource(UIUtils.getBgTheme5());
			}
		}

		// Both times are parsed as millisecond timestamps held in strings, so non-numeric text
		// makes Long.parseLong throw NumberFormatException.
		if (model.getStart_time() == null || model.getEnd_time() == null || model.getStart_time().equals("")
				|| model.getEnd_time().equals("")) {
			
			holder.tv_time.setVisibility(View.GONE);
			
		} else {
			String time_star = model.getStart_time();
			String time_end = model.getEnd_time();
			holder.tv_time.setText("有效时间：" + CommonUtil.getDateTimeFromMillisecond(Long.parseLong(time_star)) + " 至 "
					+ CommonUtil.getDateTimeFromMillisecond(Long.parseLong(time_end)));
			
			holder.tv_time.setVisibility(View.VISIBLE);
		}
		
		holder.tv_time.setVisibility(View.GONE);

		// Both listeners are replaced on every bind, so a recycled row acts on the gift it now
		// shows.
		holder.tv_get_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does nothing unless CommonUtil.isLogin returns true.
				if(CommonUtil.isLogin(context)){
					// Status 4 sends the user to BindPhoneActivity with the extra from=gift and
					// shows a hint toast.
					if (model.getStatus()==4) {
						context.startActivity(new Intent(context, BindPhoneActivity.class).putExtra("from", "gift"));
						CommonUtil.showToastShort(context, "要先绑定手机才能淘号哦~");
						
					} else {
						if (model.getStatus() == 1) {
							CommonUtil.showToastShort(context, "您已领取礼包~");
						} else if(model.getStatus()==0){
							CommonUtil.showToastShort(context, "礼包已过期~");
						}else {
							// Statuses other than 0, 1 and 4 hand the gift id to the owner's
							// handler under what 100.
							Message msg = new Message();
							msg.what = 100;
							msg.obj = model.getGift_id();
							handler.sendMessage(msg);
						}
					}
				}		
			}
		});

		holder.tv_getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(CommonUtil.isLogin(context)){
					
					 if (model.getStatus()==4) {
						 	context.startActivity(new Intent(context,BindPhoneActivity.class).putExtra("from","gift"));
						 	CommonUtil.showToastShort(context,"要先绑定手机才能领取哦~");
					 }else {
						 // Status 1 copies the gift code to the system clipboard and confirms with
						 // a toast.
						 if (model.getStatus() == 1) {
								ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(model.getNumber()); 							
								ToastUtil.showShort(context, context.getString(R.string.gift_have_copy));
					     } else if (model.getStatus()==0) {
							// expired gift: nothing to do
						}else {
							// Whether ITMOAppliaction.userModel is set decides the message: 77
							// carries the whole GiftModel, and 88 carries nothing.
							if (ITMOAppliaction.userModel != null) {
								Message msg = new Message();
								msg.obj = model;
								msg.what = 77;
								handler.sendMessage(msg);
							}else {
								Message msgs = new Message();
								msgs.what = 88;
								handler.sendMessage(msgs);
							}
						}
					}
				}		
			}
		});
		return convertView;
	}

	/**
	 * The widget fields are filled once per inflated row and are read on every later bind of that
	 * row.
	 */
	public class ViewHolder {
		LinearLayout ll_gift, ll_item,ll_gift_number;
		TextView tv_giftName, tv_gift_surpuls, tv_gift_count, tv_gift_number, tv_getGift, tv_get_number,tv_time,tv_description,tv_tips;
	}
}
