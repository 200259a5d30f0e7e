/*
 * Sticky service whose only work on each start is to have the shared manager reopen saved alarms.
 * Other code reaches the same manager through getAlarmManager without starting the service.
 */
package com.belmedor.transportsystems.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下车闹铃服务：持有唯一的下车闹铃管理器，启动时开启已保存的闹铃
 */
public class AlarmGetoffService extends Service {
	/** 下车闹铃管理器，退出登录时置空 */
	public static AlarmGetoffManager manager;

	/**
	 * 下车闹铃管理器，第一次调用时创建
	 */
	public static AlarmGetoffManager getAlarmManager(Context context) {
		if (manager == null) {
			// The application context is stored so the static manager holds no Activity or
			// Service.
			manager = new AlarmGetoffManager(context.getApplicationContext());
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
