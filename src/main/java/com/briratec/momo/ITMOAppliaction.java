package com.briratec.momo;

import android.app.Application;

import com.umeng.message.PushAgent;

/**
 * The application: the logged-in user, the current main tab and the app's database.
 */
public class ITMOAppliaction extends Application {

	private static ITMOAppliaction instance;

	/** The current main tab. */
	public static int current;

	public static ITMOAppliaction getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Turns push on. */
	public static void registerUmeng() {
		PushAgent.getInstance(instance).enable();
	}

	/** Turns push off. */
	public static void unRegisterUmeng() {
		PushAgent.getInstance(instance).disable();
	}
}
