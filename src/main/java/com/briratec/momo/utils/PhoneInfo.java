/*
 * Wraps TelephonyManager to read the SIM's line-one number.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡信息
 */
public class PhoneInfo {

	private TelephonyManager telephonyManager;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 本机号码（如 +8613800000000）；读不到时为 null
	 */
	public String getNativePhoneNumber() {
		try {
			// The service is looked up once in the constructor; if it is missing, this also gives
			// null.
			return telephonyManager == null ? null : telephonyManager
					.getLine1Number();
		} catch (SecurityException e) {
			// 没有读取电话状态的权限
			return null;
		}
	}
}
