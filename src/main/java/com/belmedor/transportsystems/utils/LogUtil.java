/*
 * Writes debug messages under one fixed tag.
 */
package com.belmedor.transportsystems.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
	private static final String TAG = "transportsystems";

	public static void showLog(String msg) {
		Log.d(TAG, msg);
	}
}
