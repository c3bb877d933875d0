/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves. Push is an
 * outside service: this stand-in only lets the app's calls run, and sends nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void disable() {
	}

	public boolean setAlias(String alias, String type) throws k.e {
		return true;
	}

	public boolean setExclusiveAlias(String alias, String type) throws k.e {
		return true;
	}

	public boolean deleteAlias(String alias, String type) throws k.e {
		return true;
	}
}
