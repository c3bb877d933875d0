/*
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), which no registry serves.
 * Statistics are an outside service: this plain stand-in records and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}
}
