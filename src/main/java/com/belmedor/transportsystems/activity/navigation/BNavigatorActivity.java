/*
 * Shows a short toast and finishes inside onCreate, so starting it never leaves a screen open; the
 * extras are not read.
 */
package com.belmedor.transportsystems.activity.navigation;

import android.os.Bundle;

import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 百度导航界面：由导航引擎的配置参数（extras）启动导航。本应用未带导航视图，导航无法开始，提示后关闭
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showShortToast("导航无法启动，请稍后再试");
		finish();
	}
}
