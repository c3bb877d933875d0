/*
 * Shows a centered calendar popup where the user browses months, sees marked check-in dates and
 * submits a check-in. The constructor stores the context, anchor view and handler, then
 * doInitFindView builds the content, wires the month arrows and the cell clicks, and sets up the
 * enter button. Pressing enter sends the request through CommandHelper.saveSignin with this popup
 * as the IResponse callback and closes the popup at once. The reply comes back later through
 * onBoardCast, which shows a toast and may message the caller's handler or open the login screen.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.utils.CommandHelper;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewPopup extends PopupWindow implements IResponse{

	private CalendarView calendar;
	private View parent;
	private AQuery aq;
	/**
	 * Grows with every setSigninList call and is never cleared, so dates passed twice are kept
	 * twice.
	 */
	private List<String> signinList = new ArrayList<String>();//视图中显示的已签到信息
	/**
	 * Holds the last clicked day of the displayed month. It stays null until such a click.
	 */
	private String date = null;
	private Context mContext;
	private Handler handler;
	
	/**
	 * The fields must be assigned before doInitFindView runs, because that method builds every
	 * view from mContext.
	 */
	public CalendarViewPopup(Context context,View parent,Handler handler){
		this.parent = parent;
		this.mContext = context;
		this.handler = handler;
		doInitFindView();
		doInitData();
	}
	
	/**
	 * 设置要在视图中显示的签到签到信息
	 */
	public void setSigninList(List<String> list) {
		if (list != null) {
			// Only the newly passed list is marked on the calendar, so marks from earlier calls
			// stay in place.
			this.signinList.addAll(list);
			calendar.addMarks(list,0);
		}
	}
	
	/**
	 * 显示popup
	 */
	public void showPopup(){
		// The guard avoids a second showAtLocation while the popup is already on screen.
		if(!isShowing()){
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * 隐藏popup
	 */
	public void dismissPopup(){
		if(isShowing()){
			dismiss();
		}
	}

	@Override
	public void doInitFindView() {
		aq = new AQuery(mContext);
		
		View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));

		// The popup wraps its content and is focusable, so it takes input. With outside touches
		// enabled, a tap outside the popup reaches it.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		
		update();

		calendar = (CalendarView) view.findViewById(R.id.popupwindow_calendar);
		final TextView popupwindow_calendar_month = (TextView) view
				.findViewById(R.id.popupwindow_calendar_month);
		Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		// The list is still empty here because the constructor has only just run. Marks normally
		// arrive later through setSigninList.
		calendar.addMarks(signinList, 0);

		calendar.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The click gives a year-month-day string, and the month is the text between the
				// first and last dash. A middle field of "07" parses to 7.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));

				// A cell from the previous month moves the view back. The gap is normally 1, but
				// with January displayed and a December cell clicked it is 1 - 12 = -11.
				if (calendar.getCalendarMonth() - month == 1// 跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					// Only days of the displayed month are remembered. Clicks on
					// neighbouring-month cells just change the page.
					date = dateFormat;
				}
			}
		});

		// Keeps the header text in step with every month change, whether it comes from the arrows
		// or from clicking an adjacent-month cell.
		calendar.setOnCalendarDateChangedListener(new CalendarView.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}

		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
				.findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
				.findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
		
		popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("DATE"+date);
				// The popup closes without waiting for the result. Success or failure is reported
				// later in onBoardCast.
				CommandHelper.saveSignin(aq, CalendarViewPopup.this);
				dismiss();
			}
		});
	}

	@Override
	public void doInitData() {
		
	}

	@Override
	public void onBoardCast(int resultType, Object... objects) {
		// Only resultType 1 is handled. objects[0] carries a numeric type code and objects[1] the
		// message text.
		if(resultType ==1 && objects.length>0){
			String str = objects[1].toString();
			int type = Integer.parseInt(objects[0].toString());
			
			// Type 2 sends the empty message 99 to the handler given in the constructor. Type -1
			// opens LoginActivity, and other codes only show the toast.
			if(type == 2){
				 handler.sendEmptyMessage(99);
			}else if(type == -1){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			
			// A reply of "ok", in any letter case, shows the fixed success toast. Any other text
			// is shown as it is.
			if(str.equalsIgnoreCase("ok")){
				Toast.makeText(mContext, "签到成功！", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
			}
		}
	}

}
