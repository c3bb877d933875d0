/*
 * Stores a single push on/off flag in a private preferences file, keeping the SharedPreferences
 * and its editor in static fields. The getter loads and caches the preferences, so it must run
 * first; until then the setter writes nothing.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengPushUtil {

	
	private static final String UMENG_PUSH_STATE = "umeng_push_state";

	private static SharedPreferences mPreferences;
	
	private static SharedPreferences.Editor mEditor;
	
	/**
	 * 友盟推送开关状态信息文件名
	 */
	private static final String UMENG_PUSH_STATE_NAME = "umeng_push_state_name";
	
	/**
	 * 获取友盟推送关闭状态
	 * @param context
	 * @return
	 */
	public static boolean getUmengPushCloseState(Context context){
		if(mPreferences == null){
			mPreferences = context.getSharedPreferences(UMENG_PUSH_STATE_NAME, Context.MODE_PRIVATE);
		}
		// Returns false when the flag has never been written.
		return mPreferences.getBoolean(UMENG_PUSH_STATE, false);
	}
	
	/**
	 * 设置友盟推送开关状态
	 * @param isClose true 为关闭推送
	 */
	public static void setUmengPushIsClose(boolean isClose){
		if(mPreferences != null){
			if(mEditor == null){
				mEditor = mPreferences.edit();
			}
			mEditor.putBoolean(UMENG_PUSH_STATE, isClose);
			mEditor.commit();
		}
	}
}
