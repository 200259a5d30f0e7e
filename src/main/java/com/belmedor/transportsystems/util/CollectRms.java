/*
 * Thin wrapper over the private collect_rms SharedPreferences. Strings default to null and
 * switches to false when never saved.
 */
package com.belmedor.transportsystems.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：字符串数据与开关配置
 */
public class CollectRms {
	private SharedPreferences sp;

	public CollectRms(Context context) {
		sp = context.getSharedPreferences("collect_rms", Context.MODE_PRIVATE);
	}

	/**
	 * 读取数据，没有保存过时返回 null
	 */
	public String loadData(String key) {
		return sp.getString(key, null);
	}

	public void saveData(String key, String value) {
		// commit writes synchronously and blocks until the preferences file is written.
		sp.edit().putString(key, value).commit();
	}

	public boolean loadConfigData(String key) {
		return sp.getBoolean(key, false);
	}

	public void saveConfigData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
