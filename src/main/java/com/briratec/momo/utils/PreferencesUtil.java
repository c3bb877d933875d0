/*
 * Reads and writes one private SharedPreferences file through static getters and setters, each
 * tying a fixed key to a default used when nothing is stored. The file is fetched from the
 * application instance on every call, so these methods need no Context but do need the application
 * to exist. Writes go through apply, which updates the values in memory at once and saves them to
 * disk in the background.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratec.momo.ITMOAppliaction;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 应用的本地设置（SharedPreferences），Context 取自 ITMOAppliaction
 */
public class PreferencesUtil {

	/**
	 * Changing this name or any key below makes values saved under the old name unreachable.
	 */
	private static final String NAME = "momo_preferences";

	private static final String GUIDANCE = "guidance";
	private static final String COOKIES = "cookies";
	private static final String ICON = "icon";
	private static final String ICON_LOCAL = "icon_local";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String AUTO_USERNAME = "auto_username";
	private static final String AUTO_PASSWORD = "auto_password";
	private static final String LANGUAGE = "language";
	private static final String CHANNEL = "channel";
	private static final String IS_UPDATE = "is_update";
	private static final String VERSION = "version";
	private static final String WIFI_LOCK = "wifi_lock";
	private static final String GAME_UPDATE = "game_update";
	private static final String GAME_QUICKEN = "game_quicken";
	private static final String PUSH_SWITCH = "push_switch";
	private static final String AUTHORIZATION = "authorization";
	private static final String TIME = "time";

	/**
	 * Android returns the same instance for the same name, so fetching it on every access does not
	 * reload the file.
	 */
	private static SharedPreferences getPreferences() {
		return ITMOAppliaction.getInstance().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value) {
		// apply updates memory at once, so a get right after a put sees the new value before the
		// disk write finishes.
		getPreferences().edit().putString(key, value).apply();
	}

	private static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	/** 是否显示新手引导（首次为 true） **/
	public static boolean isGuidance() {
		// Stays true until SetGuidance(false) is stored, so the guide shows on first launch.
		return getPreferences().getBoolean(GUIDANCE, true);
	}

	public static void SetGuidance(boolean guidance) {
		putBoolean(GUIDANCE, guidance);
	}

	/**
	 * 保存的 cookies，每项为 "name,value"；没有时为 null
	 */
	public static Set<String> getCookies() {
		Set<String> cookies = getPreferences().getStringSet(COOKIES, null);
		// getStringSet 返回的集合不能修改，交出副本
		return cookies == null ? null : new HashSet<String>(cookies);
	}

	/**
	 * 用新的集合替换保存的 cookies；null 清除
	 */
	public static void setCookies(Set<String> cookies) {
		if (cookies == null) {
			getPreferences().edit().remove(COOKIES).apply();
		} else {
			// The set is stored as a copy, so later changes to the caller's set cannot alter the
			// stored one, which must not be modified after it is put.
			getPreferences().edit()
					.putStringSet(COOKIES, new HashSet<String>(cookies)).apply();
		}
	}

	/** 用户头像地址，没有时为 "" **/
	public static String getIcon() {
		return getPreferences().getString(ICON, "");
	}

	public static void setIcon(String icon) {
		putString(ICON, icon);
	}

	/** 本地头像的 Uri 字符串，没有时为 "" **/
	public static String getIconLocal() {
		return getPreferences().getString(ICON_LOCAL, "");
	}

	public static void setIconLocal(String iconLocal) {
		putString(ICON_LOCAL, iconLocal);
	}

	public static String getUsername() {
		return getPreferences().getString(USERNAME, "");
	}

	public static void setUsername(String username) {
		putString(USERNAME, username);
	}

	public static String getPassword() {
		return getPreferences().getString(PASSWORD, "");
	}

	public static void setPassword(String password) {
		putString(PASSWORD, password);
	}

	/** 自动登录用的用户名 **/
	public static void setAutoUsername(String username) {
		putString(AUTO_USERNAME, username);
	}

	/** 自动登录用的密码 **/
	public static void setAutoPassword(String password) {
		putString(AUTO_PASSWORD, password);
	}

	/**
	 * 请求里带的语言，如 zh_CN；未保存时取系统语言
	 */
	public static String getLanguage() {
		// The system locale is only a fallback and is not saved, so it follows the device language
		// until setLanguage stores a value; Locale.toString gives forms like "en_US".
		return getPreferences().getString(LANGUAGE,
				Locale.getDefault().toString());
	}

	public static void setLanguage(String language) {
		putString(LANGUAGE, language);
	}

	/** 渠道号（manifest 的 BaiduMobAd_CHANNEL） **/
	public static String getChannel() {
		return getPreferences().getString(CHANNEL, "");
	}

	public static void setChannel(String channel) {
		putString(CHANNEL, channel);
	}

	/** 是否弹出版本更新对话框 **/
	public static boolean getIsUpdate() {
		// Defaults to true until setUpdate(false) is stored.
		return getPreferences().getBoolean(IS_UPDATE, true);
	}

	public static void setUpdate(boolean update) {
		putBoolean(IS_UPDATE, update);
	}

	/** 选择的版本：CommandHelper.version_jp 或 version_cn（未选时为 version_cn） **/
	public static int getVersion() {
		// Falls back to CommandHelper.version_cn when no choice is saved.
		return getPreferences().getInt(VERSION, CommandHelper.version_cn);
	}

	public static void setVersion(int version) {
		// Calls putInt directly because there is no int helper.
		getPreferences().edit().putInt(VERSION, version).apply();
	}

	/** WiFi 锁：非 WiFi 网络下载前先询问 **/
	public static boolean getWifiLock() {
		return getPreferences().getBoolean(WIFI_LOCK, true);
	}

	public static void setWifiLock(boolean lock) {
		putBoolean(WIFI_LOCK, lock);
	}

	/** 游戏更新提醒 **/
	public static boolean getGameUpdate() {
		return getPreferences().getBoolean(GAME_UPDATE, true);
	}

	public static void setGameUpdate(boolean update) {
		putBoolean(GAME_UPDATE, update);
	}

	/** 游戏加速 **/
	public static boolean getGameQuicken() {
		// Acceleration is the only switch here that defaults to off; Wi-Fi lock, game update and
		// push default to on.
		return getPreferences().getBoolean(GAME_QUICKEN, false);
	}

	public static void setGameQuicken(boolean quicken) {
		putBoolean(GAME_QUICKEN, quicken);
	}

	/** 推送开关 **/
	public static boolean getPushSwitch() {
		return getPreferences().getBoolean(PUSH_SWITCH, true);
	}

	public static void setPushSwitch(boolean pushSwitch) {
		putBoolean(PUSH_SWITCH, pushSwitch);
	}

	/** 积分商城签名用的 Authorization，没有时为 "" **/
	public static String getAuthorization() {
		return getPreferences().getString(AUTHORIZATION, "");
	}

	/** 服务器时间与本机时间之差（秒） **/
	public static long getTime() {
		// Gives 0, no difference, when nothing is stored.
		return getPreferences().getLong(TIME, 0);
	}
}
