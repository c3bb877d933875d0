/*
 * Static helpers for push set-up: getMetaValue reads a value from the app's manifest meta-data,
 * hasBind checks the stored bind flag, and getTagsList turns a comma-separated string into tag
 * names. None of them keeps state of its own; hasBind reads only the default shared preferences.
 */
package com.briratec.momo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Push set-up values: the api key from the manifest, whether this device is bound, and the tags
 * (the channel) it is registered under.
 */
public class Utils {

	/**
	 * The push service's bind callback stores "ok" under this key in the default preferences
	 * once the device is bound.
	 */
	public static final String BIND_FLAG = "bind_flag";

	/**
	 * The manifest's application meta-data value for key (e.g. "api_key"); null if absent.
	 */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			// A failure here (package not found) falls through to the final return null, giving
			// the same result as a missing key.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(key);
				// toString turns non-string meta-data, such as a number, into its text form.
				return value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 是否已绑定推送 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The comparison is case-insensitive, so "OK" counts too; any other stored value, or none
		// at all, means not bound.
		return "ok".equalsIgnoreCase(sp.getString(BIND_FLAG, ""));
	}

	/**
	 * The comma-separated tags in text, trimmed, blanks dropped: "a, b,,c" gives [a, b, c];
	 * null gives an empty list.
	 */
	public static List<String> getTagsList(String text) {
		List<String> tags = new ArrayList<String>();
		if (text == null) {
			return tags;
		}
		// split drops trailing empty pieces and the loop drops blank inner ones, so " , " gives an
		// empty list.
		for (String tag : text.split(",")) {
			tag = tag.trim();
			if (tag.length() > 0) {
				tags.add(tag);
			}
		}
		return tags;
	}
}
