/*
 * Posts a status-bar notification with the app icon, a fixed ticker text, a vibration pattern and
 * a bundled sound, and clears every notification the app has posted.
 */
package com.belmedor.transportsystems.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.belmedor.transportsystems.R;

import java.util.Random;

/**通知
 */
public class NotificationUtil {

	/**
	 * 添加上部的通知
	 * @param context
	 * @param titile
	 * @param content
	 */
	public static void addNotificaction(Context context, String titile,
			String content) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = "闹铃提醒";
		// The pattern alternates waits and vibrations in milliseconds: start at once, vibrate 100,
		// pause 200, vibrate 300.
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.alarm); // 铃声
		notification.setLatestEventInfo(context, titile, content, null);
		// A random id makes each call add a separate entry instead of replacing the last one,
		// unless two ids happen to match.
		manager.notify(new Random().nextInt(), notification);
	}
	
	/**
	 *  移除通知栏
	 * @param context
	 */
	public static void cancel(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
