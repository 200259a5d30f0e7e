package com.belmedor.transportsystems.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 界面基类：登记到界面栈，提供常用的提示与跳转方法
 */
public class BaseActivity extends Activity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}
}
