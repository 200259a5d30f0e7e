package com.belmedor.transportsystems.base;

import com.belmedor.android.commonlib.activity.BackApplication;

/**
 * 应用基类（AppContext 继承它，一个实例同时服务两者）
 */
public class BaseApplication extends BackApplication {
}
