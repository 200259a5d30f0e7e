/*
 * Builds a small centred text label over a drawable background.
 */
package com.belmedor.transportsystems.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 视图工具
 */
public class ViewUtil {

	/**
	 * 以图片为背景、文字居中的小图标（如站点上的车辆）
	 */
	public static View getView(String text, Context context, int drawable) {
		TextView view = new TextView(context);
		view.setBackgroundResource(drawable);
		view.setGravity(Gravity.CENTER);
		// The one-argument setTextSize uses sp, so labels follow the user's font scale.
		view.setTextSize(10);
		view.setText(text);
		return view;
	}
}
