/*
 * On process start it initialises xUtils, creates the shared UserModel and opens the app database
 * into the static db field. The static helpers read the last location from AppContext and look up
 * open activities on the activity stack.
 */
package com.belmedor.transportsystems.base;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;
import org.xutils.ex.DbException;

import android.app.Activity;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.belmedor.android.commonlib.activity.BackApplication;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.bean.UserModel;

/**
 * 应用基类（AppContext 继承它，一个实例同时服务两者）
 */
public class BaseApplication extends BackApplication {
	/** 应用自己的数据库（xUtils 3） */
	public static DbManager db;
	/** 当前用户 */
	public static UserModel mUserModel;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		mUserModel = new UserModel(this);
		openDb();
	}

	/**
	 * 打开应用数据库（已关闭的重新打开）
	 */
	private void openDb() {
		// A database that is already open is kept; a missing or closed one is opened again.
		if (db != null && db.getDatabase().isOpen()) {
			return;
		}
		File dir = getDatabasePath(Constant.databaseName).getParentFile();
		DbManager.DaoConfig config = new DbManager.DaoConfig()
				.setDbName(Constant.databaseName).setDbDir(dir).setDbVersion(1);
		try {
			db = x.getDb(config);
		} catch (DbException e) {
			Log.e("BaseApplication", "open database failed", e);
		}
	}

	/**
	 * 当前位置（百度坐标），定位成功前为 (0,0)
	 */
	public static LatLng getLatLng() {
		if (AppContext.geoPoint == null) {
			return new LatLng(0, 0);
		}
		// The E6 coordinates are degrees times a million held as integers: 39915000 / 1e6 gives
		// 39.915.
		return new LatLng(AppContext.geoPoint.getLatitudeE6() / 1e6,
				AppContext.geoPoint.getLongitudeE6() / 1e6);
	}

	/**
	 * 已打开的指定界面，没有时为 null
	 */
	public static Activity getActivity(Class<?> cls) {
		return ActivityStackControlUtil.getActivityStackControlUtil().getActivity(cls);
	}
}
