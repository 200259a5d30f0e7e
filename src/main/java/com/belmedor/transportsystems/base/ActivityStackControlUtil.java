/*
 * Keeps one process-wide stack of activities, created lazily on the first request. Activities push
 * themselves when created and are removed when destroyed. Lookups read from the top, and AppExit
 * pops and finishes all of them.
 */
package com.belmedor.transportsystems.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 打开的界面栈，用于退出程序
 */
public class ActivityStackControlUtil {
	private static ActivityStackControlUtil instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityStackControlUtil getActivityStackControlUtil() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前（最后打开的）界面
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 指定类的界面（最后打开的），没有时为 null
	 */
	public Activity getActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Exact class comparison, so an instance of a subclass does not match; scanning from
			// the top returns the newest match.
			if (activityStack.get(i).getClass() == cls) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/**
	 * 结束并移出指定界面
	 */
	public void finishActivity(Activity activity) {
		// finish is called only if the activity was in the stack and is not already finishing, so
		// calling this from onDestroy just removes it.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 退出程序：结束所有界面
	 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
