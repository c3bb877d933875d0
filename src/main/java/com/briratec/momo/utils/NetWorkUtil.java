/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and
 * whether that link is Wi-Fi.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network gives null, and both checks then answer false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** 是否有可用网络 **/
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前是否是 WiFi 网络 **/
	public static boolean isNetWorkWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A Wi-Fi network that is not yet connected counts as false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
