/*
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk), which no registry serves. Sharing to social
 * networks is an outside service: this plain stand-in hands out a Platform for each network the app
 * names, which reaches no network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static final String[] NAMES = { "SinaWeibo", "Wechat", "WechatMoments", "QQ", "QZone" };

	/**
	 * Empty here, while the SDK's own initSDK sets the SDK up for the app.
	 */
	public static void initSDK(Context context) {
	}

	/** The platform of that name, or null for a network the app does not use. */
	public static Platform getPlatform(Context context, String name) {
		for (String known : NAMES) {
			if (known.equals(name)) {
				return new Platform(name);
			}
		}
		return null;
	}
}
