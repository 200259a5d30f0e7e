/*
 * Shows toasts. The overloads without a Context route through show using the application-wide
 * context from BackApplication, so they work without an activity at hand.
 */
package com.belmedor.android.commonlib.util;

import android.content.Context;
import android.widget.Toast;

import com.belmedor.android.commonlib.activity.BackApplication;

/**
 * Toast helpers; the forms without a Context use the application context.
 */
public class ToastUtils {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(String text) {
		show(BackApplication.context(), text, Toast.LENGTH_SHORT);
	}

	/** A failure message. */
	public static void showShortFail(String text) {
		// Displays exactly as showShort(String) does: the same application context and the same
		// short duration.
		show(BackApplication.context(), text, Toast.LENGTH_SHORT);
	}
}
