/*
 * Keeps one process-wide stack of activities that callers push with addActivity, and finishes them
 * from the top, by instance, by exact class or all at once. Every finishing path goes through
 * finishActivity(Activity), which takes the entry off the stack before calling finish, so the
 * stack and the live screens stay in step.
 */
package com.briratec.momo;

import java.util.ArrayList;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * 应用的 Activity 栈
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();

	private static final AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束当前（最后压入）的 Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束该类的所有 Activity */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy because finishActivity(Activity) removes from activityStack, and
		// removing while iterating the stack itself would throw ConcurrentModificationException;
		// equals matches only that exact class, not subclasses.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		// Ends because each call removes the current top, so the stack shrinks by one per pass.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 退出应用 */
	public void exitApp(Context context) {
		finishAllActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
