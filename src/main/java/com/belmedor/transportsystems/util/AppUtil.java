/*
 * Static helpers shared by screens: keyboard, network state, phone checks and dialing, ListView
 * height, and per-screen search history in the xUtils QueryHistoryEntity table. saveQueryHistory
 * and showHistoryItem both go through findHistory, which selects rows by className. Saving removes
 * rows with the same text before inserting. The dropdown reverses the list as returned, so each
 * text appears once.
 */
package com.belmedor.transportsystems.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.info.QueryHistoryEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 常用工具
 */
public class AppUtil {

	/**
	 * 收起软键盘
	 */
	public static void closeSoftInput(Context context) {
		// The cast requires an Activity context; with no focused view there is no window token to
		// hide the keyboard from.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 手机号：1[3-9] 开头共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话：区号 0xx 或 0xxx，可带“-”，号码 7~8 位 */
	private static final Pattern FIXED_LINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

	/**
	 * 电话号码（手机或固话）是否有效
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		if (phoneNumber == null) {
			return false;
		}
		// 13812345678 matches MOBILE, while 010-12345678 and 02112345678 match FIXED_LINE;
		// 12345678901 matches neither, because its second digit is 2 and it does not start with 0.
		return MOBILE.matcher(phoneNumber).matches()
				|| FIXED_LINE.matcher(phoneNumber).matches();
	}

	/**
	 * 打开拨号界面
	 */
	public static void callphone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 保存搜索历史：去掉首尾空格，空内容不存，同一界面的同一内容只留一条（最新）
	 */
	public static void saveQueryHistory(Context context, QueryHistoryEntity entity) {
		if (entity == null || entity.content == null) {
			return;
		}
		// The trimmed text is used both for comparing and for saving, so " abc " and "abc" count
		// as one entry.
		String content = entity.content.trim();
		if (content.length() == 0) {
			return;
		}
		DbUtils db = DbUtils.create(context);
		try {
			// Every stored row of this screen with the same text is deleted, duplicates included,
			// before the new one is inserted.
			for (QueryHistoryEntity old : findHistory(db, entity.className)) {
				if (content.equals(old.content)) {
					db.delete(old);
				}
			}
			// A new entity holding the trimmed text is saved instead of the caller's object.
			QueryHistoryEntity saved = new QueryHistoryEntity(entity.className, content);
			db.save(saved);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在输入框下拉显示该界面的搜索历史（最新的在前）
	 * @param height 屏幕高度，下拉框最多占其三分之一（0 表示不限）
	 */
	public static void showHistoryItem(AutoCompleteTextView field, String key,
			Context context, int height) {
		List<String> items = new ArrayList<String>();
		try {
			List<QueryHistoryEntity> list = findHistory(DbUtils.create(context), key);
			// The loop runs backwards, so the last rows returned are listed first.
			for (int i = list.size() - 1; i >= 0; i--) {
				items.add(list.get(i).content);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		field.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, items));
		if (height > 0) {
			// More than five items caps the dropdown at a third of height (1920 gives 640); five
			// or fewer use WRAP_CONTENT.
			field.setDropDownHeight(items.size() > 5 ? height / 3
					: ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// showDropDown needs the view attached to a window; before that only the adapter is set.
		if (!items.isEmpty() && field.getWindowToken() != null) {
			field.showDropDown();
		}
	}

	private static List<QueryHistoryEntity> findHistory(DbUtils db, String key)
			throws DbException {
		List<QueryHistoryEntity> list = db.findAll(Selector.from(
				QueryHistoryEntity.class).where("className", "=", key));
		// Never returns null, so callers can iterate without a check.
		return list == null ? new ArrayList<QueryHistoryEntity>() : list;
	}

	/**
	 * 按子项高度之和设置 ListView 的高度（放在 ScrollView 中时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without a convertView and measured with 0, 0, which means
			// UNSPECIFIED.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100 with divider 2 give 300 + 2*2 = 304, and
		// Math.max keeps an empty list at 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
