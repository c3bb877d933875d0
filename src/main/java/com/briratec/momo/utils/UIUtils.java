/*
 * Static access to the app's resources without a Context argument. Every call goes through the
 * ITMOAppliaction instance, so these methods work only once that instance exists. The colour
 * getters return colour values, while the getBg methods return drawable resource ids, not loaded
 * drawables.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;

/**
 * 界面用的主题色、文字颜色、背景和尺寸，Context 取自 ITMOAppliaction
 */
public class UIUtils {

	private static Context getContext() {
		return ITMOAppliaction.getInstance();
	}

	public static int getColor(int colorRes) {
		// The colour is read from the application's resources without any activity theme.
		return getContext().getResources().getColor(colorRes);
	}

	public static Drawable getDrawable(int res) {
		return getContext().getResources().getDrawable(res);
	}

	/** 主题色 **/
	public static int getThemeColor() {
		return getColor(R.color.default_them);
	}

	/** 默认文字颜色 **/
	public static int getTextDefaultColor() {
		return getColor(R.color.text_default);
	}

	/** 灰色文字 **/
	public static int getTextGrayColor() {
		return getColor(R.color.text_gray);
	}

	/** 黑色文字 **/
	public static int getTextBlackColor() {
		return getColor(R.color.black);
	}

	/** 主题色背景，圆角 5 **/
	public static int getBgTheme5() {
		return R.drawable.button_circle_blue_5;
	}

	/** 主题色背景，圆角 30 **/
	public static int getBgTheme30() {
		return R.drawable.button_circle_blue_30;
	}

	/** 主题色背景，圆角 10 **/
	public static int getBgTheme10Conner() {
		return R.drawable.button_circle_blue_10;
	}

	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 1.5 is 15.0 +
		// 0.5, giving 15. 3 dip at 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dip * density + 0.5f);
	}

	/** 状态栏高度（像素） **/
	public static int getStatusBarHeight() {
		// The status bar height is a system dimension looked up by name in the android package. An
		// id of 0 means it was not found, and 0 pixels is returned.
		int id = getContext().getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		return id > 0 ? getContext().getResources().getDimensionPixelSize(id)
				: 0;
	}
}
