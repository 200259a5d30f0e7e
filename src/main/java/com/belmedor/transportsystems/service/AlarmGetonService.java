/*
 * Sticky service whose only work on each start is to have the shared boarding-alarm manager reopen
 * saved alarms. Callers can reach the same manager through getAlarmManager without starting the
 * service.
 */
package com.belmedor.transportsystems.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 上车闹铃服务：持有唯一的上车闹铃管理器（Constant.ALARM_GETON_SERVICE），启动时开启已保存的闹铃
 */
public class AlarmGetonService extends Service {
	/** 上车闹铃管理器，退出登录时置空 */
	public static AlarmGetonManager manager;

	/**
	 * 上车闹铃管理器，第一次调用时创建
	 */
	public static AlarmGetonManager getAlarmManager(Context context) {
		if (manager == null) {
			// The application context keeps the static manager from holding an Activity or
			// Service.
			manager = new AlarmGetonManager(context.getApplicationContext());
		}
		return manager;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getAlarmManager(this).openAlarms();
		// START_STICKY asks the system to restart the service after it is killed, which reopens
		// the alarms again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
